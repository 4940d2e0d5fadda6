/*
 * Replaces the default link handling in a TextView. When a finger lifts, it finds the URL span
 * under the touch. Links to allowed domains go to ApiClient to load as an article, and other web,
 * phone or mail links open in WebViewActivity. It then closes any navigation drawer and consumes
 * the event.
 */
package com.alberio.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alberio.constants.MediaConstants;
import com.alberio.data.ApiClient;
import com.alberio.ui.WebViewActivity;
import com.jaumeg.lacuinadesempre.R;

public class UrlLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Touch coordinates are relative to the view; subtracting the padding and adding the
			// scroll turns them into layout coordinates. For example, x 120 with a left padding of
			// 16 and no scroll gives 104.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			if (link.length != 0) {
				String link_url = link[0].getURL();

				//Open link
				if (link_url.contains("https") |
						link_url.contains("tel")  |
						link_url.contains("mailto")  |
						link_url.contains("http") |
						link_url.contains("www"))
                {
                    // Links whose host is in ALLOWED_DOMAINS stay in the app through ApiClient;
                    // all others open in WebViewActivity with the URL passed as the "url" extra.
                    if (MediaConstants.ALLOWED_DOMAINS.contains(Uri.parse(link_url).getHost())){
                        ApiClient.getInstance().fetchArticleByLink(link_url, widget.getContext());
                    }
                    else {
                        Intent myIntent = new Intent(widget.getContext(), WebViewActivity.class);
                        myIntent.putExtra("url", link_url);
                        widget.getContext().startActivity(myIntent);
                    }
                }

                // This is reached for any tapped span, even one that failed the substring test, so
                // the drawer closes and the touch is consumed either way.
                DrawerLayout drawer = widget.getRootView().findViewById(R.id.drawer_layout);
                if (drawer!=null)
                    drawer.closeDrawers();

                return true;
			}
		}

		// Events other than a finger lift, and lifts that land on no link, fall through to
		// LinkMovementMethod.
		return super.onTouchEvent(widget, buffer, event);
	}
}
