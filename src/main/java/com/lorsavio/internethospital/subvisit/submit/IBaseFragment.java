/*
 * Lets a host forward results and back presses to its fragment.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.content.Intent;

public interface IBaseFragment {
     void onFragmentResult(int reqval, int fromIndex, Intent data);

     void performBack();
}
