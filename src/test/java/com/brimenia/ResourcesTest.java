package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt builds reach the app under Robolectric with the ids that the code names by number. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsOfTheCodeFindTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        // WelcomeActivity inflates 2130903062 and looks up 2131165359 in it
        View splash = LayoutInflater.from(app).inflate(2130903062, null);
        assertNotNull(splash.findViewById(2131165359));
        // NewBookMarkActivity's row 2130903041 holds name and bm
        View row = LayoutInflater.from(app).inflate(2130903041, null);
        assertNotNull(row.findViewById(2131165207));
        assertNotNull(row.findViewById(2131165208));
        // the channel code header and the colour selector read by number
        assertNotNull(app.getResources().getString(2131230721));
        assertNotNull(app.getResources().getColorStateList(2130837665));
    }
}
