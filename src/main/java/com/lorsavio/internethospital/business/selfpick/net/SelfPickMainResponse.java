/*
 * Carries the self-pickup store list together with the id of the store chosen last.
 */
package com.lorsavio.internethospital.business.selfpick.net;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class SelfPickMainResponse extends CoreVo{
  public ArrayList<SelfPickResponse> storeList;
  public String endStoreId; // 上次选择的Id
}
