/*
 * Signs in with the demo account and opens AddMedicationReminderActivity directly, without going
 * through the Health tab. It taps the row for who takes the medicine, checks that
 * ChangePersonActivity lists the account's three family members, and picks one. The picked name
 * must then show in tvPersonName on the reminder form.
 */
package com.lorsavio.libs.wisecommonlib.business.changeperson;

import android.content.Intent;
import android.widget.TextView;

import com.lorsavio.host.AppDriver;
import com.lorsavio.libs.businessmedicalremind.ui.AddMedicationReminderActivity;
import com.lorsavio.libs.wisecommonlib.AppLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePersonActivityTest {

    /** The medication reminder's "who takes it" row opens the list; the picked member comes back to it. */
    @Test
    public void listsTheAccountsFamilyAndReturnsThePickedMemberToTheCaller() {
        AppDriver app = AppLogin.loggedIn();
        app.open(new Intent(app.current(), AddMedicationReminderActivity.class));
        assertEquals("自己", ((TextView) app.find("tvPersonName")).getText().toString());

        app.tap("rlEatMedicinePerson");
        assertTrue(app.current() instanceof ChangePersonActivity);
        // screen holds the visible text, and it also serves as the failure message when a name is
        // missing.
        String screen = app.screen();
        assertTrue(screen, screen.contains("张三") && screen.contains("李四") && screen.contains("张小宝"));

        app.tap("李四");
        assertTrue(app.current() instanceof AddMedicationReminderActivity);
        assertEquals("李四", ((TextView) app.find("tvPersonName")).getText().toString());
    }
}
