/*
 * Picker callback that takes the first column's index as a position in the take-way dictionary,
 * stores that entry as the host's curTakeWay, then calls setTakeWayView to switch the fee and
 * address rows.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.lorsavio.internethospital.subvisit.util.DicVo;
import com.lorsavio.internethospital.subvisit.util.TakeWayDic;

class TakeWayOptionsListener implements OnOptionsSelectListener {
    final ConfirmMedicalOrderActivity host;

    TakeWayOptionsListener(ConfirmMedicalOrderActivity host) {
        this.host = host;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        host.curTakeWay = (DicVo) TakeWayDic.getList().get(options1);
        host.setTakeWayView(host.curTakeWay);
    }
}
