package org.galvovel.fmradioon.util;

import android.content.Context;
import android.content.Intent;

import org.galvovel.fmradioon.R;

/** With no report server to be had, hands the report to the user's mail or share app. */
public class ProblemReporter {

    public static void report(Context context, String station) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.desejae));
        // The station name follows one space; the test checks that the text ends with it.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.gostariae) + " " + station);
        // Started from the given context; the tests pass an activity.
        context.startActivity(Intent.createChooser(send, null));
    }
}
