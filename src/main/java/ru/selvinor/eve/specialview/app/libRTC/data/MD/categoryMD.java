/*
 * Parses a category's filter metadata JSON into lists of genres, tags and locations and marks it
 * valid when at least one list has entries. The nested loader builds the metadata URL, runs a
 * GetJSONNetworkRequest with itself as the network callback, and reports back through its own
 * callback interface, where success() tells a result from an error.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class categoryMD {
	public final List<genre> genres;
	public final List<tag> tags;
	public final List<location> locations;
	public final boolean valid;

	public categoryMD(JSONObject js)
	{
		genres = genre.mkArray(js.optJSONArray("genres"));
		JSONObject jst = js.optJSONObject("tags");
		// Tags sit one level deeper, inside a "tags" object; if that object is missing the list is
		// empty.
		tags = jst != null ? tag.mkArray(jst.optJSONArray("tags")) : new ArrayList<tag>();
		locations = location.mkArray(js.optJSONArray("locations"));
		valid = !genres.isEmpty() || !tags.isEmpty() || !locations.isEmpty();
	}

	public boolean hasGenres() { return !genres.isEmpty(); }
	public boolean hasTags() { return !tags.isEmpty(); }
	public boolean hasLocations() { return !locations.isEmpty(); }

	public static class loader implements NetworkRequest.INetworkCallback {
		public interface callback {
			public void categoryMDLoaderCallback(loader l);
		}

		private Exception mError;
		private NetworkRequest mRequest;
		private int categoryId;
		private categoryMD md;
		private callback mCallback;

		public boolean success() { return mError == null && md != null; }
		public Exception getError() { return mError; }
		public int getCategoryId() { return categoryId; }
		public categoryMD getMd() { return md; }

		public loader(int categoryId, callback cb)
		{
			this.categoryId = categoryId;
			mCallback = cb;
		}

		public void load()
		{
			// Locale.US keeps %d as ASCII digits; enabledOnly is 0 when the admin preview flag is
			// set, otherwise 1.
			String url = String.format(Locale.US, "https://%s/Helpers/Information/API?action=%s&categoryId=%d&enabledOnly=%d",
				Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
				"categoryMD", categoryId,
				Config.F().getBool("CFKEY_ADMIN_PREVIEW", false) ? 0 : 1
			);
			mRequest = new GetJSONNetworkRequest(url, this);
			mRequest.run();
		}

		@Override
		public void INetworkCallbackDone(NetworkRequest responder) throws Exception {
			// Invalid metadata is not reported through the callback here; the thrown exception
			// goes back to the network request that called this method.
			JSONObject js = (JSONObject)responder.getResult();
			md = new categoryMD(js);
			if (md.valid)
				mCallback.categoryMDLoaderCallback(this);
			else
				throw new RuntimeException("T:invalid-metadata");
		}

		@Override
		public void INetworkCallbackFail(NetworkRequest responder) {
			// Expects the failed request to hold an Exception as its result; with mError set,
			// success() returns false for the callback.
			mError = (Exception)responder.getResult();
			mCallback.categoryMDLoaderCallback(this);
		}
	}
}
