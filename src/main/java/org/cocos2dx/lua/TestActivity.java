/*
 * Shows either HTML from the "html" extra or the page at the "URL" extra in a WebView, and offers
 * one menu item that copies whatever was shown, the HTML or the URL, to the clipboard.
 */
package org.cocos2dx.lua;

import and.onemt.boe.tr.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class TestActivity extends Activity {
  
  public WebView mWebView;
  public String mHtml;

  private static final int COPY_MENU_ID = Menu.FIRST;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_screen);

    mWebView = (WebView) findViewById(R.id.web_view);
    
    Intent intent = getIntent();
    String html = intent.getStringExtra("html");
    String url = intent.getStringExtra("URL");
    // HTML takes priority over a URL; mHtml keeps whichever was shown, so copyText returns that
    // same text.
    if(html != null){
      mHtml = html;
      // A null base URL loads the markup as data, with no origin for relative links.
      mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    } else {
      mHtml = url;
      mWebView.loadUrl(url);
    }
  }
  
  public void copyText(){
    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    ClipData mClipData = ClipData.newPlainText("mHtml", mHtml);
    cm.setPrimaryClip(mClipData);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Its only item; its id is Menu.FIRST, which onOptionsItemSelected matches.
    menu.add(0, COPY_MENU_ID, 0, "Copy Html");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case COPY_MENU_ID:
        copyText();
        break;
    }
    // Returns true for every item, marking the selection as handled.
    return true;
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    return true;
  }
  
}
