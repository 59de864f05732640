/*
 * One self-pickup store with contact details, coordinates and a local selection flag.
 */
package com.lorsavio.internethospital.business.selfpick.net;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class SelfPickResponse extends CoreVo{
  public String storeAddress;
  public String storeId;
  public String storeName;
  public String phone;
  public double latitude;
  public double longitude;

  public boolean isCheck; //前端本地选中状态
  @Override
  public boolean equals(Object o) {
    // Stores match by storeId alone, including when both ids are null; otherwise CoreVo's equality
    // decides.
    if (o instanceof SelfPickResponse && TextUtils.equals(storeId, ((SelfPickResponse) o).storeId)){
      return true;
    }
    return super.equals(o);
  }
}
