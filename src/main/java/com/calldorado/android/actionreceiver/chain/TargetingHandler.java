/*
 * Stores targeting input from the targeting broadcast. Type 0 parses a JSON object with "age" and
 * "gender" into TargetingData, and type 1 passes a JSON array string of phone numbers to the
 * targeting store. Any other type is consumed with no effect. Other actions go to the next
 * handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.TargetingData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetingHandler extends AbstractChainReceiver {
    public TargetingHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.TARGETING") && isActive) {
            CalldoradoLog.debug("QI", " processing intent ...");
            currentIntent = intent;
            // A missing type extra defaults to 0, so such an intent is treated as age and gender
            // info.
            int type = intent.getIntExtra("targeting_type", 0);
            if (type == 0) {
                if (intent.getStringExtra("targeting_info") != null) {
                    try {
                        JSONObject targetingObj = new JSONObject(intent.getStringExtra("targeting_info"));
                        // getString throws JSONException when a key is missing, so both fields are
                        // required; otherwise the error is printed and nothing is stored.
                        String ageStr = targetingObj.getString("age");
                        String genderStr = targetingObj.getString("gender");
                        TargetingData targetingData = new TargetingData(ageStr, genderStr);
                        CalldoradoApplication.getInstance(context).getTargeting().setTargetingData(targetingData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 1) {
                if (intent.getStringExtra("targeting_phone_numbers") != null) {
                    try {
                        String phoneNumbers = intent.getStringExtra("targeting_phone_numbers");
                        // The JSONArray is built for the log line, but building it also throws on
                        // malformed JSON, so an invalid list never reaches addPhoneNumbers.
                        CalldoradoLog.debug("QI", "Phone numbers now in calldorado " + new JSONArray(phoneNumbers));
                        CalldoradoApplication.getInstance(context).getTargeting().addPhoneNumbers(phoneNumbers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
