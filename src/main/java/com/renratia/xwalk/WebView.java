/*
 * Opens web pages from Unity in a dialog fragment and reports appear and disappear events back
 * through Unity messages named by the stored tags. display may first show a confirmation alert
 * when a boolean build resource is set. While that alert is up, the instance stays registered on
 * the default EventBus, so a pause event closes the alert and reports it as dismissed. _display
 * adds query parameters to the URL, sends the appear callback, and posts a runnable that shows the
 * fragment unless one with the same tag already exists.
 */
package com.renratia.xwalk;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.renratia.Logging;
import com.renratia.R;
import com.renratia.events.Events;
import com.renratia.events.PausableDialog;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.UnityMessenger;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebView {
    private static final String TAG = WebView.class.getSimpleName();

    private DisplayRunnable runnable;
    private UnityWebViewTags tags;
    private PausableDialog dialog = null;
    /**
     * Set only from the constructor argument and read when building the final URL.
     */
    private boolean shouldAppendHomeButtonParam = false;

    public WebView(String fragmentTag, String callbackDidAppear, String callbackDidDisappear, String appendHomeButtonParameter, String forwardInternalHrefs) {
        // The forward flag is true only for the exact lowercase string "true". A null or any other
        // value means false.
        this.tags = new UnityWebViewTags(fragmentTag, callbackDidAppear, callbackDidDisappear, forwardInternalHrefs!= null && forwardInternalHrefs.equals("true"));


        // Unlike the forward flag, this check trims and ignores case, so " TRUE " also enables it.
        if( appendHomeButtonParameter !=null && appendHomeButtonParameter.trim().toLowerCase().equals("true")) {
            shouldAppendHomeButtonParam = true;
        }
    }

    @Deprecated
    public WebView(String fragmentTag, String callbackDidAppear, String callbackDidDisappear, String appendHomeButtonParameter) {
        this(fragmentTag, callbackDidAppear, callbackDidDisappear,appendHomeButtonParameter, "false");
    }


    /**
     * Guarding against null covers calls made before anything was displayed.
     */
    public void dismiss() {
        if(runnable != null) {
            this.runnable.dismiss();
        }
    }

	@Subscribe
	public void onPauseEvent(Events.OnPauseEvent event) {
		Logging.log(TAG, "onPauseEvent");
		if(dialog != null) {
			Logging.log(TAG, "OnPauseEvent -> Will dismiss dialog.");
			dialog.getDialog().dismiss();
			// Pausing is reported to Unity with the same "ok" value as the cancel button.
			UnityMessenger.sendMessage("TocaGrowTool", dialog.getCallback(), "ok");
			cleanDialog();
		}
	}

	/**
	 * Both alert buttons and a pause run this, so the pause handler stops firing once the prompt is gone.
	 */
	private void cleanDialog() {
		dialog = null;
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

    public void display(final String urlString) {
        // When this resource flag is false, the page opens directly with no prompt.
        if(ResourceUtil.getResourceBoolean(UnityPlayer.currentActivity, "build_for_nextbook")) {
            String message = (String)UnityPlayer.currentActivity.getText(R.string.nextbook_native_prompt_message);
            Logging.log(TAG, "Building for NextBook. Showing alert with message: " + message + "...");

			// Checking first prevents double registration when display is called again while a
			// prompt is pending.
			if(!EventBus.getDefault().isRegistered(this)) {
            	Logging.log(TAG, "Registering for eventbus...");
            	EventBus.getDefault().register(this);
			}

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, R.style.RenraTiaTheme_Dialog);

                    builder.setPositiveButton(R.string.nextbook_native_prompt_continue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
							// Registration is dropped before opening the page, so a later pause no
							// longer reaches this handler.
							cleanDialog();
                            _display(urlString);
                        }
                    });

                    builder.setNegativeButton(R.string.nextbook_native_prompt_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling reports the disappear callback with "ok", even though no
                            // page was shown.
                            UnityMessenger.sendMessage("TocaGrowTool", tags.getCallbackDidDisappear(), "ok");

							cleanDialog();
                        }
                    });

                    // Add also a title to the dialog here if needed.
                    builder.setMessage(R.string.nextbook_native_prompt_message).setTitle(null);

                    // The callback is kept with the dialog so that onPauseEvent can report the
                    // same callback name.
                    dialog = new PausableDialog(builder.create(), tags.getCallbackDidDisappear());
                    dialog.getDialog().show();
                }
            });
        } else {
            _display(urlString);
        }
    }

    public void _display(String urlString) {
        // An existing fragment with this tag means a page is already shown, so the call only logs
        // and sends no callback.
        if (UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("WebViewDialogFragment") != null) {
            Logging.log(TAG, String.format("display() -> WebView seems to be showing already. Fragmentmanager.findfragmentbytag status: %s. Url: %s", UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("WebViewDialogFragment") == null, urlString));
        } else {
            Logging.log(TAG, "display(" + urlString + ")");
            // The language parameter is always requested, and the home button parameter only when
            // the constructor enabled it.
            String finalUrl = appendParams(urlString, true, shouldAppendHomeButtonParam);
            UnityMessenger.sendMessage("TocaGrowTool", tags.getCallbackDidAppear(), "appear");
            // Any earlier runnable is dismissed before it is replaced.
            if(runnable!=null) {
                runnable.dismiss();
            }
            runnable = new DisplayRunnable(finalUrl, tags);
            UnityPlayer.currentActivity.runOnUiThread(runnable);
        }
    }

    private class DisplayRunnable implements Runnable {

        private String _url;
        private UnityWebViewTags _tags;
        private WebViewDialogFragment _fragment;

        private DisplayRunnable(String url, UnityWebViewTags tags) {
            _url = url;
            _tags = tags;
        }

        @Override
        public void run() {
            Logging.log("WebView.DisplayRunnable", "run()");
            _fragment = WebViewDialogFragment.newInstance(_tags, _url);
            _fragment.show(UnityPlayer.currentActivity.getFragmentManager(), "WebViewDialogFragment");
        }

        public void dismiss() {
            if (_fragment != null) {
                _fragment.dismiss();
            }
        }
    }


    /**
     * Parameters already in the query are kept as they are. For example, a URL with no query under
     * an English US default locale becomes ...?showHomeButton=true&lang=en-US, while an existing
     * showHomeButton=false is left unchanged.
     */
    public static String appendParams(String urlString, boolean appendLang, boolean appendShowHomeButton) {
        if (appendLang || appendShowHomeButton) {
            try {
                Uri uri = Uri.parse(urlString);

                if( appendShowHomeButton ) {
                    String showHomeButtonValue = uri.getQueryParameter("showHomeButton");
                    if (showHomeButtonValue == null) {
                        uri = uri.buildUpon().appendQueryParameter("showHomeButton", "true").build();
                    }
                }
                if( appendLang ) {

                    String langValue = uri.getQueryParameter("lang");
                    if (langValue == null) {
                        // The value is language and country joined by a hyphen. A locale with no
                        // country gives a trailing hyphen, such as "en-".
                        uri = uri.buildUpon().appendQueryParameter("lang", String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry())).build();
                    }
                }



                // Any exception while parsing or building leaves urlString unchanged, so the page
                // opens with the URL as the caller gave it.
                urlString = uri.toString();
            } catch (Exception e) {
                // Just continue with the original string.
            }
        }
        return urlString;
    }


    /**
     * Sends the disappear callback with "disappear" whether or not a page or prompt is showing.
     */
    public void close() {
        Logging.log(TAG, "WebView.close(). ");
        UnityMessenger.sendMessage("TocaGrowTool", tags.getCallbackDidDisappear(), "disappear");

		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

        dismiss();
    }

    public UnityWebViewTags getTags() {
      return tags;
    }


}
