/*
 * Builds a ConsentSDK for the given context with a custom log tag and the privacy policy and
 * publisher id kept as static fields on AdmobApplication.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class ConsentSDKInit {
    public static ConsentSDK ConsentSDKinit(Context context){

        return new ConsentSDK.Builder(context)
                .addCustomLogTag("CUSTOM_CONSENT_TAG")
                .addPrivacyPolicy(AdmobApplication.PrivacyPolicy_id)
                .addPublisherId(AdmobApplication.adpub_id)
                .build();
    }
}
