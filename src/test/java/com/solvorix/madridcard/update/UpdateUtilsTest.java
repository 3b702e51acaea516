/*
 * Checks that UpdateUtils.isPassTimeForUpdate stays false right after refreshUpdateDate. With the
 * stored interval set to 2, it must turn true only when the stored update date is three days back,
 * not one.
 */
package com.solvorix.madridcard.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solvorix.madridcard.TestData;
import com.solvorix.madridcard.controller.KeyStoreController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    @Test
    public void updateIsDueOnlyOnceTheIntervalHasPassed() {
        TestData.reset(KeyStoreController.class, "singleton");
        Context c = RuntimeEnvironment.getApplication();
        UpdateUtils.refreshUpdateDate(c);
        assertFalse(UpdateUtils.isPassTimeForUpdate(c));

        KeyStoreController keyStore = KeyStoreController.getKeyStore(c);
        // The two stamped ages fall on either side of what an interval of 2 allows, so the test
        // pins down where the due point lies.
        keyStore.setUpdateTime(2);
        keyStore.setDateUpdateTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        assertFalse(UpdateUtils.isPassTimeForUpdate(c));
        keyStore.setDateUpdateTime(System.currentTimeMillis() - 3 * 24L * 60 * 60 * 1000);
        assertTrue(UpdateUtils.isPassTimeForUpdate(c));
    }
}
