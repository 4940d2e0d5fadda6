/*
 * Shows a help screen. onStart wires each row of the inflated layout to an action: composing a
 * mail to the address held in resources, opening two info pages through
 * MainActivity.openWebPageLink, or opening three social profiles with a view intent. The private
 * handlers take a View only to match the click listener signature used by the method references.
 */
package com.alberio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import com.alberio.BaseFragment;

import com.jaumeg.lacuinadesempre.R;

public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    private void openPinterest(View v) {
        openUrl("https://www.pinterest.es/examplerecipes/");
    }

    private void openFacebook(View v) {
        openUrl("https://www.facebook.com/examplerecipes");
    }

    private void openInstagram(View v) {
        openUrl("https://www.instagram.com/examplerecipes/");
    }

    /**
     * Unlike the social links, these pages go through MainActivity instead of a view intent from
     * openUrl.
     */
    private void openPrivacyPolicy(View v) {
       ((MainActivity)o()).openWebPageLink("https://webservice.example/index.php/info/273");
    }

    private void openLegalAdvice(View v) {
        ((MainActivity)o()).openWebPageLink("https://webservice.example/index.php/info/270");
    }

    /**
     * EXTRA_EMAIL must be a string array even for one address, and the chooser lets the user pick
     * the mail app.
     */
    private void sendMail(View v) {
        String address = o().getResources().getString(R.string.help_mail);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ address });

        startActivity(Intent.createChooser(intent, o().getResources().getString(R.string.help_send_mail)));
    }

    /**
     * Hands the parsed URI to an activity that handles ACTION_VIEW for it.
     */
    public void openUrl(String url) {
        Intent k = new Intent(Intent.ACTION_VIEW);
        k.setData(Uri.parse(url));

        startActivity(k);
    }

    /**
     * The lookups here need the inflated layout to be in place, which it is by onStart; the
     * listeners are set again on each start.
     */
    @Override
    public void onStart() {
        super.onStart();

        TextView tvMail = (TextView) o().findViewById(R.id.tvHelpMail);

        FrameLayout flMail = (FrameLayout) o().findViewById(R.id.flHelpMail);
        flMail.setOnClickListener(this::sendMail);
        // Only the left drawable is set; the other three sides are cleared.
        tvMail.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(m(), R.drawable.ic_icon__mail), null, null,null);

        FrameLayout flLegalAdvice = (FrameLayout) o().findViewById(R.id.flHelpLegalAdvice);
        flLegalAdvice.setOnClickListener(this::openLegalAdvice);

        FrameLayout flPrivacy = (FrameLayout) o().findViewById(R.id.flHelpPrivacy);
        flPrivacy.setOnClickListener(this::openPrivacyPolicy);

        FrameLayout flInsa = (FrameLayout) o().findViewById(R.id.flHelpInsa);
        flInsa.setOnClickListener(this::openInstagram);

        FrameLayout flFb = (FrameLayout) o().findViewById(R.id.flHelpFb);
        flFb.setOnClickListener(this::openFacebook);

        FrameLayout flPinterest = (FrameLayout) o().findViewById(R.id.flHelpPinterest);
        flPinterest.setOnClickListener(this::openPinterest);
    }

}
