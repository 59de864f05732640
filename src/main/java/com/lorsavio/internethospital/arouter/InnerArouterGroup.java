/*
 * Builds evaluation page addresses from an OrderDetailResponse and opens them in the hospital web
 * view route, with the address under the "url" key. A null response is logged, and nothing opens.
 */
package com.lorsavio.internethospital.arouter;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.commonlib.arouter.CommonArouterGroup;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.internethospital.business.orderdetail.OrderDetailResponse;
import com.lorsavio.internethospital.webview.HospitalWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * 专享内部跳转路由，不对外开放
 */

public class InnerArouterGroup {
  public static final String GROUP = "/hospitalpatient_inquiry";

  /**
   * 开始跳转到评价
   * @param orderDetailResponse
   */
  public static void webEvalueateAppStart(OrderDetailResponse orderDetailResponse){
    if (orderDetailResponse == null){
      LogUtil.e("InnerArouterGroup;webEvalueateAppStart;response == null");
      return;
    }
    Bundle bundle = new Bundle();
    String url = Constants.HttpApiUrl + HospitalWebViewActivity.EVALUATION_URL_SUB;
    try {
      // Each value is prefixed with "", so a null getter result is sent as the text null (for
      // example doctorId=null) rather than throwing.
      url+="?doctorId="+ URLEncoder.encode(""+orderDetailResponse.getDoctorId(),"utf-8");
      // doctorName and doctorAvatar are added only when non-empty; the other keys are always
      // present, in this fixed order after the leading ?doctorId.
      if (!TextUtils.isEmpty(orderDetailResponse.getDoctorName())){
        url+="&doctorName="+URLEncoder.encode(""+orderDetailResponse.getDoctorName(),"utf-8");
      }
      url+="&orderDetailId="+URLEncoder.encode(""+orderDetailResponse.getOrderDetailId(),"utf-8");
      if (!TextUtils.isEmpty(orderDetailResponse.getDoctorAvatar())){
        url+="&doctorAvatar="+URLEncoder.encode(""+orderDetailResponse.getDoctorAvatar(),"utf-8");
      }
      url+="&itemCode="+URLEncoder.encode(""+orderDetailResponse.getItemCode(),"utf-8");
      url+="&doctorOnlineExtraId="+URLEncoder.encode(""+orderDetailResponse.getDoctorOnlineExtraId(),"utf-8");
      url+="&orgId="+URLEncoder.encode(""+orderDetailResponse.getOrgId(),"utf-8");
      url+="&healthId="+URLEncoder.encode(""+orderDetailResponse.getHealthId(),"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    bundle.putString("url",  url);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 评价完成
   *
   * @param orderDetailResponse
   */
  public static void webEvalueateFinishAppStart(OrderDetailResponse orderDetailResponse){
    if (orderDetailResponse == null){
      LogUtil.e("InnerArouterGroup;webEvalueateAppStart;response == null");
      return;
    }
    Bundle bundle = new Bundle();
    // Unlike the first method, the path is written inline and doctorAvatar is always appended, so
    // an empty avatar yields doctorAvatar= and a null one doctorAvatar=null.
    String url = Constants.HttpApiUrl + "index.html#/user/myInquiry/checkEvaluationWZ";
    try {
      url+="?orderDetailId="+URLEncoder.encode(""+orderDetailResponse.getOrderDetailId(),"utf-8");
      url+="&doctorAvatar="+URLEncoder.encode(""+orderDetailResponse.getDoctorAvatar(),"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    bundle.putString("url",  url);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

}
