package com.elvalio.itelmobiledialer.packageselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The package API's credit amounts ("id,amount" lines after a header) fill the offer list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalCallingCreditTest {
    @Test
    public void amountsAreReadAndBadLinesSkipped() {
        ArrayList<GlobalCallingCreditAmount> list = new ArrayList<>();
        assertTrue(PackageSelectionObject.processGlobalCallingCreditAmouts("OK<br/>7, 4.99<br/>broken<br/>9,19.99", list));
        assertEquals(2, list.size());
        assertEquals("7", list.get(0).getId());
        assertEquals("4.99", list.get(0).getAmount());
        assertEquals("19.99", list.get(1).getAmount());

        assertFalse(PackageSelectionObject.processGlobalCallingCreditAmouts("no amounts", list));
        assertTrue(list.isEmpty());
    }

    @Test
    public void heldPackagesAfterAShortRowAreStillRead() {
        ArrayList<PackageSelectionObject> list = new ArrayList<>();
        PackageSelectionObject.processPackageDetailsUrl("status=0<br/>count=3<br/>1,Talk100,5.00,0,0<br/>"
                + "2,World300,12.00,,,1,,,300 min,0,300,1,300<br/>3,Talk50,2.00,,,1,,,50 min,0,50,1,50", list);
        assertEquals(2, list.size());
        assertEquals("World300", list.get(0).getPackageName());
        assertEquals("Talk50", list.get(1).getPackageName());
    }
}
