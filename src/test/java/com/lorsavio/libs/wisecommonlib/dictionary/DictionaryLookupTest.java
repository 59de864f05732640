/*
 * Checks the dictionary classes against the server's data. For every person, card, certificate
 * type and relation row in the server tables, the code the server sends must map to the text the
 * server stores beside it. Unknown and null codes must map to an empty string. The pick lists must
 * offer the codes in order, each shown as "index name". The rows helper copies a table into a list
 * of JSONObject, and names flattens ChoiceItems into one string for comparison.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLookupTest {

    /**
     * The codes the server sends (relation, sex, certificate type, nationality, card type) read as the
     * server's own texts; an unknown or missing code reads empty; the pick lists offer the choosable codes.
     */
    @Test
    public void codesReadAsTheServersTextsAndUnknownCodesReadEmpty() {
        HospitalServer server = AppDriver.server();
        for (JSONObject person : rows(server, "persons")) {
            assertEquals(person.getString("relationText"), RelationDic.getIdcardText(person.getString("relation")));
            // The expectation treats "1" as 男 and every other code in the person rows as 女.
            assertEquals("1".equals(person.getString("sex")) ? "男" : "女", SexDic.getSexStr(person.getString("sex")));
            JSONObject certificate = person.getJSONObject("certificate");
            assertEquals(certificate.getString("certificateTypeText"),
                    CardTypeDic.getIdcardText(certificate.getString("certificateType")));
            assertEquals(certificate.getString("sourceText"), NationalDic.getIdcardText(certificate.getString("source")));
        }
        for (JSONObject card : rows(server, "cards")) {
            assertEquals(card.getString("cardTypeText"), HealthCardDic.getIdcardText(card.getString("cardType")));
        }
        for (JSONObject type : rows(server, "certificateTypes")) {
            assertEquals(type.getString("text"), CardTypeDic.getIdcardText(type.getString("key")));
        }
        for (JSONObject relation : rows(server, "relations")) {
            assertEquals(relation.getString("text"), RelationDic.getIdcardText(relation.getString("key")));
        }

        // An unknown code and null both read as an empty string, not null.
        assertEquals("", SexDic.getSexStr("9"));
        assertEquals("", SexDic.getSexStr(null));
        assertEquals("", RelationDic.getIdcardText(null));
        // 03 is not one of HealthCardDic's card types, so it reads empty.
        assertEquals("", HealthCardDic.getIdcardText("03"));

        // The relation choices come in index order, 1 to 4.
        assertEquals("[1 父母, 2 配偶, 3 子女, 4 其他]", names(RelationDic.getChoice()));
        assertEquals("[1 男, 2 女]", names(SexDic.getChoice()));
    }

    private static List<JSONObject> rows(HospitalServer server, String table) {
        List<JSONObject> rows = new ArrayList<>();
        // Rows are read by position, so each row keeps its table order.
        for (int i = 0; i < server.table(table).size(); i++) {
            rows.add(server.table(table).getJSONObject(i));
        }
        return rows;
    }

    private static String names(List<ChoiceItem> items) {
        List<String> names = new ArrayList<>();
        for (ChoiceItem item : items) {
            names.add(item.getIndex() + " " + item.getItemName());
        }
        return names.toString();
    }
}
