package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alberio.TestSupport;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;

public class StartTest extends TestSupport {

    @Test
    public void splashOpensHomeWithTheServersStrips() {
        MainActivity activity = launchHome();
        assertEquals(3, count(activity, R.id.homeCategoriesRv));
        assertEquals(5, count(activity, R.id.homeLastRv));
        assertTrue(shown(activity, R.id.flMain));
    }
}
