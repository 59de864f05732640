/*
 * Fills the hospitalpatient_inquiry group's route map with four activity routes for message,
 * picture and video screens, each built with no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorsavio.internethospital.business.message.MessageCancelActivity;
import com.lorsavio.internethospital.business.message.MessageFinishActivity;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.business.video.VideoMessageActivity;

import java.util.Map;

public class ARouter$$Group$$hospitalpatient_inquiry implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // All four keys sit under /message/, even though the picture and video classes come from other
    // packages, so callers must use the key and not the package path.
    atlas.put("/hospitalpatient_inquiry/message/MessageCancelActivity", RouteMeta.build(RouteType.ACTIVITY, MessageCancelActivity.class, "/hospitalpatient_inquiry/message/messagecancelactivity", "hospitalpatient_inquiry", null, -1, Integer.MIN_VALUE));
    atlas.put("/hospitalpatient_inquiry/message/MessageFinishActivity", RouteMeta.build(RouteType.ACTIVITY, MessageFinishActivity.class, "/hospitalpatient_inquiry/message/messagefinishactivity", "hospitalpatient_inquiry", null, -1, Integer.MIN_VALUE));
    atlas.put("/hospitalpatient_inquiry/message/PictureMessageActivity", RouteMeta.build(RouteType.ACTIVITY, PictureMessageActivity.class, "/hospitalpatient_inquiry/message/picturemessageactivity", "hospitalpatient_inquiry", null, -1, Integer.MIN_VALUE));
    // The group name and the key's first segment are identical here because the segment has no
    // upper-case letters, unlike wise_businessAppoint, where they differ by case.
    atlas.put("/hospitalpatient_inquiry/message/VideoMessageActivity", RouteMeta.build(RouteType.ACTIVITY, VideoMessageActivity.class, "/hospitalpatient_inquiry/message/videomessageactivity", "hospitalpatient_inquiry", null, -1, Integer.MIN_VALUE));
  }
}
