/*
 * Static entry points that open the app's screens through CommonArouterGroup by route path. Most
 * build a web address from Constants.HttpApiUrl plus a page suffix from HospitalWebViewActivity,
 * add query values percent-encoded as UTF-8, and pass it under the "url" key in a Bundle to the
 * web view route. A few send typed extras to native routes instead. The methods that take an
 * Activity and a request code go through gotoActivityForResult.
 */
package com.lorsavio.internethospital.arouter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorsavio.commonlib.arouter.CommonArouterGroup;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.model.MessageRouterVo;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.webview.HospitalWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 专享大类
 */

public class ArouterGroup {
  /**
   * Route group prefix; the route paths used below begin with the same text.
   */
  public static final String GROUP = "/internethospital";

  /**
   * 首页入口位置
   */
  public static void webMainAppStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.MAIN_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 推送角标通知路由
   * @param context
   * @param gotoUrl
   */
  public static void messageRouter(Context context,String gotoUrl){
    try {
      // A null parse result, or any exception from parsing or from gotoActivity, shows the
      // core_data_null toast instead of navigating.
      MessageRouterVo routerVo = JSON.parseObject(gotoUrl, MessageRouterVo.class);
      if(routerVo != null)
        routerVo.gotoActivity(context);
      else
        ToastUtil.toast(R.string.core_data_null);
    }catch (Exception e){
      e.printStackTrace();
      ToastUtil.toast(R.string.core_data_null);
    }
  }

  /**
   * 到选择就诊人
   * @param docVo
   */
  public static void subVisitRoute(DocVo docVo){
    Bundle bundle =new Bundle();
    // Passed as a Serializable extra under docVo, so DocVo must implement Serializable for this
    // call to compile.
    bundle.putSerializable("docVo",docVo);
    CommonArouterGroup.gotoActivity("/internethospital/web/ChoosePersonActivity",bundle);
  }

  /**
   * 跳转到我的预约
   */
  public static void webOrderStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url", Constants.HttpApiUrl + HospitalWebViewActivity.ORDER_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }
  /**
   * 进入找医生，并跳转到科室tab
   */
  public static void webSearchDocStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.SEARCH_DOC_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入在线咨询找医生
   */
  public static void webOnlineConStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.FIND_DOC_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 我的卡券/优惠券 入口
   */
  public static void webMyTicketStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.MY_TICKET_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 选择优惠券
   * @param activity
   * @param goodsCode 商品编码
   */
  public static void selectTicketStart(Activity activity,String goodsCode,int requestCode){
    Bundle bundle = new Bundle();
    try {
      // A null goodsCode makes URLEncoder.encode throw NullPointerException, which this catch does
      // not cover; UnsupportedEncodingException cannot occur, since every Java platform supports
      // UTF-8.
      bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.SELECT_TICKET_URL_SUB+"?goodsCode="+ URLEncoder.encode(goodsCode,"utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    CommonArouterGroup.gotoActivityForResult("/internethospital/web/HospitalWebViewActivity",bundle,activity,requestCode);
  }

  /**
   * 复诊找医生
   * @param activity
   * @param regDeptId
   * @param alias
   * @param requestCode
   */
  public static void findRevisitDocStart(Activity activity,String regDeptId,String alias,int requestCode){
    Bundle bundle = new Bundle();
    try {
      // Values are appended with '&', not '?', so they extend whatever FIND_REVISIT_DOC_URL_SUB
      // ends with; a null regDeptId or alias throws NullPointerException from encode.
      bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.FIND_REVISIT_DOC_URL_SUB+"&regDeptId="+ URLEncoder.encode(regDeptId,"utf-8")+"&alias="+ URLEncoder.encode(alias,"utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    CommonArouterGroup.gotoActivityForResult("/internethospital/web/HospitalWebViewActivity",bundle,activity,requestCode);
  }

  /**
   * 新增就诊人
   */
  public static void webAddPersonStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.ADD_PERSON_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入同意预约
   */
  public static void webAgreeBookStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.SUBVISIT_AGREE_BOOK_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入支付
   */
  public static void webPayStart(String orderDetailId,String orderNo){
    // An empty orderDetailId or orderNo only logs an error, and nothing opens.
    if(TextUtils.isEmpty(orderDetailId)||TextUtils.isEmpty(orderNo)){
      LogUtil.e("InnerArouterGroup;webPayStart;param null");
      return;
    }
    String url = Constants.HttpApiUrl + HospitalWebViewActivity.NO_PAY_ORDER_DETIAL_URL_SUB;
    try {
      // The "" + turns the id into a string before encoding; for example, "12 3" is sent as
      // orderDetailId=12+3.
      url+="?orderDetailId="+URLEncoder.encode(""+orderDetailId,"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    Bundle bundle = new Bundle();
    bundle.putString("url",  url);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入待完成详情
   */
  public static void webNoPayOrderDetailStart(String orderDetailId){
    if(TextUtils.isEmpty(orderDetailId)){
      LogUtil.e("InnerArouterGroup;webNoPayOrderDetailStart;param null");
      return;
    }
    String url = Constants.HttpApiUrl + HospitalWebViewActivity.NO_PAY_ORDER_DETIAL_URL_SUB;
    try {
      // Builds the same address as webPayStart, but requires no orderNo.
      url+="?orderDetailId="+URLEncoder.encode(""+orderDetailId,"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    Bundle bundle = new Bundle();
    bundle.putString("url",  url);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入我的列表
   */
  public static void webMylistStart(){
    Bundle bundle = new Bundle();
    bundle.putString("url",  Constants.HttpApiUrl + HospitalWebViewActivity.MY_LIST_URL_SUB);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity",bundle);
  }

  /**
   * 进入医嘱详情
   * @param orderNo
   */
  public static void medicalOrderDetail(String orderNo){
    Bundle bundle = new Bundle();
    // No empty check here, unlike the web routes; orderNo is passed as given, null included.
    bundle.putString("orderNo", orderNo);
    CommonArouterGroup.gotoActivity("/internethospital/subvisit/MedicalOrderDetailActivity", bundle);
  }

  /**
   * 进入派药订单列表
   */
  public static void subVisitOrderList(){
    // Native routes with no extras use the overload without a Bundle.
    CommonArouterGroup.gotoActivity("/internethospital/subvisit/SubVisitOrderActivity");
  }
  /**
   * 进入医嘱列表，包括待付款和待取药
   */
  public static void medicalOrderList(){
    CommonArouterGroup.gotoActivity("/internethospital/subvisit/MedicalOrderTabActivity");
  }
  /**
   * 进入h5医生主页
   *
   * @param docId
   */
  public static void webDocMain(String docId){
    if (TextUtils.isEmpty(docId)) {
      LogUtil.e("param null");
      return;
    }
    // The page path is written inline rather than taken from HospitalWebViewActivity, and the ?id=
    // query comes after '#', so it sits inside the URL fragment and is never sent to the server.
    String url = Constants.HttpApiUrl + "index.html#/specialist";
    try {
      url+="?id="+ URLEncoder.encode(""+docId,"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    Bundle bundle =new Bundle();
    bundle.putString("url",url);
    CommonArouterGroup.gotoActivity("/internethospital/web/HospitalWebViewActivity", bundle);
  }

}
