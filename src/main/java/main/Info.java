/*
 * Screen of outbound links: each of the six views in the info layout opens another app on a URI
 * kept as a string resource. The URI is found from the clicked view's id through a static table
 * that is filled once when the class loads, and onCreate attaches this listener to every id in
 * that table.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalrefen.arabicplusfree.R;

import java.util.HashMap;
import java.util.Map;

public class Info extends Activity implements View.OnClickListener {
	
	private static final Map<Integer, Integer> URI_MAP = new HashMap<Integer, Integer>();
	static {
		URI_MAP.put(R.id.download_full, R.string.fullVersionUri);
		URI_MAP.put(R.id.rate_app, R.string.marketUri);
		URI_MAP.put(R.id.more_apps, R.string.searchUri);
		URI_MAP.put(R.id.facebook, R.string.facebookUri);
		URI_MAP.put(R.id.homepage, R.string.headerUri);
		URI_MAP.put(R.id.tvoicer, R.string.tvoicerUri);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        
        for (int id : URI_MAP.keySet()) {
        	findViewById(id).setOnClickListener(this);
        }
    }

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Any clicked view has an entry here, because onCreate gives this listener only to ids
		// taken from the table.
		intent.setData(Uri.parse(getString(URI_MAP.get(v.getId()))));
		startActivity(intent);
	}
	
}
