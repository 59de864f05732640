/*
 * Event carrying a raw JSON string, which givePerson parses into a PersonVo on demand.
 */
package com.lorsavio.internethospital.subvisit.event;

public class EditPersonInfoEvent extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{

    private String json;


    public EditPersonInfoEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public EditPersonInfoEvent() {}

    /**
     * Parses the stored JSON again on each call. Any exception is printed and null is returned, so
     * callers must check for null.
     */
    public com.lorsavio.internethospital.subvisit.bean.PersonVo givePerson(){

        com.lorsavio.internethospital.subvisit.bean.PersonVo personVo = null;

        try {
            personVo = com.alibaba.fastjson.JSON.parseObject(json, com.lorsavio.internethospital.subvisit.bean.PersonVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return personVo;
    }


}
