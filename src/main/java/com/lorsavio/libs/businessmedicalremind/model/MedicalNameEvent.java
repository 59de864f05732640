/*
 * Carries a medicine name in a public field that is set at construction.
 */
package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreVo;

public class MedicalNameEvent extends CoreVo{
	public String medicineName;
	public MedicalNameEvent(String medicineName){
		this.medicineName = medicineName;
	}
}
