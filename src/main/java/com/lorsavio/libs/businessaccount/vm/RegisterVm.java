/*
 * Turns two UI triggers into repository requests: getCheckCode and registerCall write to a private
 * MutableLiveData, and a switchMap over each one starts the matching Repository call and exposes
 * its DataRes result through getCheckCodeLd or getRegisterLd. The view must observe those LiveData
 * for any request to run, because switchMap only reacts to its source while it has an active
 * observer. Each new trigger replaces the previous request's LiveData, so observers see only the
 * latest request's result.
 */
package com.lorsavio.libs.businessaccount.vm;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.lorsavio.libs.businessaccount.vm.bean.RegisterVo;
import com.lorsavio.libs.core.data.DataRes;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.repository.Repository;

public class RegisterVm extends ViewModel {


    /*
    获取验证码
     */
    private final MutableLiveData<String> checkCodeValue = new MutableLiveData<>();
    /**
     * Every new phone value, even a repeat of the last one, calls getCheckCodeImpl again and stops
     * forwarding the previous request's LiveData.
     */
    private final LiveData<DataRes<String>> checkCodeLd = Transformations.switchMap(checkCodeValue,
            new Function<String, LiveData<DataRes<String>>>() {
                @Override
                public LiveData<DataRes<String>> apply(String input) {
                    return getCheckCodeImpl(input);
                }
            });

    public LiveData<DataRes<String>> getCheckCodeLd() {
        return checkCodeLd;
    }

    /*
     注册
     */

    private final MutableLiveData<RegisterVo> registerValue=new MutableLiveData<>();

     private final LiveData<DataRes<LoginUser>> registerLd=Transformations.switchMap(registerValue,
             new Function<RegisterVo, LiveData<DataRes<LoginUser>>>() {
                 @Override
                 public LiveData<DataRes<LoginUser>> apply(RegisterVo input) {
                     return registerCallImpl(input);
                 }
             });

     public LiveData<DataRes<LoginUser>> getRegisterLd() {
         return registerLd;
     }


     /**
      * Created once in the constructor and shared by both request paths.
      */
     private final Repository repository;


     public RegisterVm() {
         repository= new Repository();
     }


    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void getCheckCode(String phone){
         checkCodeValue.setValue(phone);
    }
     private LiveData<DataRes<String>> getCheckCodeImpl(String phone){
         return repository.registerSmsCode(phone);
     }


     public void registerCall(String userName,String pwd,String checkCode,String invitation){
         // Bundles the four form fields so that one switchMap source can carry the whole
         // registration request.
         registerValue.setValue(new RegisterVo(userName,pwd,checkCode,invitation));
     }
     private LiveData<DataRes<LoginUser>> registerCallImpl(RegisterVo vo){
         return repository.registerPatientAutoLogin(
                 vo.getUserName(),
                 vo.getPwd(),
                 vo.getCheckCode(),
                 vo.getInvitation()
         );
     }






}
