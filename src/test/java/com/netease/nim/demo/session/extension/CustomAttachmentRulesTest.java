/*
 * Tests the custom-message parser that NimUIKit holds, with bodies shaped {"type":n,"data":{...}}.
 * One table maps type codes 7 to 14 to their attachment classes, and each entry must write back
 * the same type and data through toJson(true). Later checks pin each getter's key, its default,
 * and what happens on unknown types, bad JSON, unreadable fields and missing data. Each check goes
 * through the parse helper.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomAttachmentRulesTest {

    /**
     * The custom messages of a consultation, as the app reads them from a message body
     * {"type":n,"data":{...}} and writes them back: each type code gives its attachment, the data
     * comes back unchanged, and each getter reads its own key with its default.
     */
    @Test
    public void customMessagesParseAndSerialise() {
        // type codes and round trip
        Object[][] types = {
                {7, FinishAttachment.class}, {8, DosageIntroduceAttachment.class}, {9, DosageRecordAttachment.class},
                {10, DosageRecipeAttachment.class}, {11, AVFinishAttachment.class}, {12, RemarkAttachment.class},
                {13, RetreatAttachment.class}, {14, AcceptAttachment.class}};
        // Every type gets the same data with "value" and "msg", so the round trip tests the class
        // and toJson, not the data's fields.
        for (Object[] type : types) {
            String body = "{\"type\":" + type[0] + ",\"data\":{\"value\":\"v\",\"msg\":\"m\"}}";
            MsgAttachment attachment = parse(body);
            assertEquals(type[1], attachment.getClass());
            JSONObject written = JSON.parseObject(attachment.toJson(true));
            assertEquals(type[0], written.getInteger("type"));
            // The data objects are compared as parsed JSONObjects, so key order in the written
            // text does not matter.
            assertEquals(JSON.parseObject(body).getJSONObject("data"), written.getJSONObject("data"));
        }
        // An unknown type code and text that is not JSON both give null rather than an exception.
        assertNull(parse("{\"type\":6,\"data\":{}}"));
        assertNull(parse("not json"));

        // text of the notices: accept/remark/retreat show "msg", finish shows "value"
        AcceptAttachment accept = (AcceptAttachment) parse("{\"type\":14,\"data\":{\"msg\":\"医生已接诊\",\"value\":\"52\"}}");
        assertEquals("医生已接诊", accept.getMsg());
        assertEquals("52", accept.getValue());
        assertEquals("咨询已结束", ((FinishAttachment) parse("{\"type\":7,\"data\":{\"value\":\"咨询已结束\"}}")).getMsg());
        assertNull(((FinishAttachment) parse("{\"type\":7,\"data\":{\"msg\":\"咨询已结束\"}}")).getMsg());

        // who may see a remark or a withdrawal: missing means everyone
        RemarkAttachment remark = (RemarkAttachment) parse("{\"type\":12,\"data\":{\"msg\":\"备注\"}}");
        // With no "show", a remark is for everyone (All). A number 1 gives DOC, and a string "3"
        // still maps, to NONE.
        assertEquals(RemarkAttachment.All, remark.getShow());
        assertEquals(RemarkAttachment.DOC, ((RemarkAttachment) parse("{\"type\":12,\"data\":{\"show\":1}}")).getShow());
        assertEquals(RetreatAttachment.NONE, ((RetreatAttachment) parse("{\"type\":13,\"data\":{\"show\":\"3\"}}")).getShow());

        // a call's end: state and duration, missed when unreadable; unreadable data is not written
        AVFinishAttachment call = (AVFinishAttachment) parse("{\"type\":11,\"data\":{\"state\":1,\"duration\":95}}");
        assertEquals(AVFinishAttachment.SUCCESS, call.getState());
        assertEquals(95, call.getDuration());
        // Unreadable content resets the call to MISS with duration 0, and toJson then writes no
        // data, only {"type":11}.
        call.setContent("broken");
        assertEquals(AVFinishAttachment.MISS, call.getState());
        assertEquals(0, call.getDuration());
        assertEquals("{\"type\":11}", call.toJson(true));

        // recipe, record and introduction data by field name
        DosageRecipeVo recipe = ((DosageRecipeAttachment) parse("{\"type\":10,\"data\":{\"recipeId\":\"rc1\",\"revisitId\":\"rv1\","
                + "\"orderNo\":\"NO1\",\"personName\":\"张三\",\"invalidDate\":1546387200000}}")).getVo();
        assertEquals("rc1", recipe.getRecipeId());
        assertEquals("NO1", recipe.getOrderNo());
        // invalidDate is read as epoch milliseconds into a Long, and fields absent from the data,
        // such as prescriptionCheckDt, stay null.
        assertEquals(Long.valueOf(1546387200000L), recipe.getInvalidDate());
        assertNull(recipe.getPrescriptionCheckDt());
        // One unreadable field, here text where the date number belongs, makes getVo null instead
        // of giving a partly filled vo.
        assertNull(((DosageRecipeAttachment) parse("{\"type\":10,\"data\":{\"invalidDate\":\"明天\"}}")).getVo());
        DosageRecordVo record = ((DosageRecordAttachment) parse("{\"type\":9,\"data\":{\"orgFullName\":\"第一人民医院\","
                + "\"diagnoseName\":\"冠心病\",\"visitDateTime\":1546300800000}}")).getVo();
        assertEquals("第一人民医院", record.getOrgFullName());
        assertEquals("冠心病", record.getDiagnoseName());
        assertNull(record.getDeptName());
        DosageIntroduceVo intro = ((DosageIntroduceAttachment) parse("{\"type\":8,\"data\":{\"drugName\":\"阿司匹林\","
                + "\"encounterOutFlag\":1,\"pics\":[\"a.jpg\",\"b.jpg\"]}}")).getVo();
        assertEquals("阿司匹林", intro.drugName);
        // encounterOutFlag 1 reads as 是 and ENCOUNTER_OUT_FLAG_NO as 否; 2 and null have no label
        // and give null.
        assertEquals("是", intro.getEncounterOUtFlagValue());
        assertEquals(2, intro.pics.size());
        intro.encounterOutFlag = DosageIntroduceVo.ENCOUNTER_OUT_FLAG_NO;
        assertEquals("否", intro.getEncounterOUtFlagValue());
        intro.encounterOutFlag = 2;
        assertNull(intro.getEncounterOUtFlagValue());
        intro.encounterOutFlag = null;
        assertNull(intro.getEncounterOUtFlagValue());
        // A coughFlag the parser cannot read drops the whole vo, just as the bad invalidDate does.
        assertNull(((DosageIntroduceAttachment) parse("{\"type\":8,\"data\":{\"coughFlag\":\"有\"}}")).getVo());
        // A body without "data" still gives an introduction attachment, only with a null vo.
        assertTrue(parse("{\"type\":8}") instanceof DosageIntroduceAttachment);
        assertNull(((DosageIntroduceAttachment) parse("{\"type\":8}")).getVo());
    }

    /** The parser the app registers for custom messages (NimAppInit -> SessionHelper). */
    private static MsgAttachment parse(String body) {
        // Goes through the parser registered in NimUIKit, so the tests exercise the same path as
        // incoming messages.
        return NimUIKit.getCustomMsgAttachmentParser().parse(body);
    }
}
