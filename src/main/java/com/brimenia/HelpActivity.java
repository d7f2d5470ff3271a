/*
 * Help menu with a back button and three rows. Each row opens AboutActivity with a different
 * showWay extra, so a single activity serves all three pages.
 */
package com.brimenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class HelpActivity extends Activity implements View.OnClickListener {
    private Button backButton;
    private RelativeLayout serviceGuideLayout;
    private RelativeLayout contactUsLayout;
    private RelativeLayout layoutAboutLayout;
    /**
     * Each view is looked up from the help layout with this activity as its click listener, so
     * onClick dispatches on the view id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        backButton = (Button) this.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        serviceGuideLayout = (RelativeLayout) this.findViewById(R.id.serviceGuideLayout);
        serviceGuideLayout.setOnClickListener(this);
        contactUsLayout = (RelativeLayout) this.findViewById(R.id.contactUsLayout);
        contactUsLayout.setOnClickListener(this);
        layoutAboutLayout = (RelativeLayout) this.findViewById(R.id.layoutAboutLayout);
        layoutAboutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing. The row cases differ only in showWay: the
        // about row passes 0, the service-guide row 1 and the contact row 2.
        switch(v.getId()){
        case R.id.backButton:
            this.finish();
            break;
        case R.id.layoutAboutLayout:
            Intent intent2 = new Intent(this,AboutActivity.class);
            intent2.putExtra("showWay", 0);
            startActivity(intent2);
            break;
        case R.id.serviceGuideLayout:
            Intent intent = new Intent(this,AboutActivity.class);
            intent.putExtra("showWay", 1);
            startActivity(intent);
            break;
        case R.id.contactUsLayout:
            Intent intent1 = new Intent(this,AboutActivity.class);
            intent1.putExtra("showWay", 2);
            startActivity(intent1);
            break;
            
        }
    }

}
