/*
 * Lets the user choose between supply and demand and hands the choice back to the calling screen.
 * Every button ends the screen with RESULT_OK and an int extra "selectType": 1 for supply, 2 for
 * demand. Back also returns 1.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;

public class DiscoverySupplyDemandSelectActivity extends BaseActivity {

    /**
     * The string form of the choice; the result sent back carries its own int, not this field.
     */
    private String type;                //type为1表示供应，type为2表示需求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_supplydemand_select_activity);

        ImageView back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Back gives the caller the same result as choosing supply, so the caller cannot
                // tell the two apart.
                intent.putExtra("selectType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择供需");
        TextView supply = (TextView) findViewById(R.id.discovery_supply);
        supply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "1";

                Intent intent = new Intent();
                intent.putExtra("selectType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView demand = (TextView) findViewById(R.id.discovery_demand);
        demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "2";

                Intent intent = new Intent();
                // 2 marks demand; the caller reads it from the "selectType" extra.
                intent.putExtra("selectType", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
