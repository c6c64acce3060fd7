/*
 * Adapts the ad SDK's query-generation callback to a QueryInfoListener. A failure passes the error
 * string straight through. A success hands on the stored ad unit id, the generated query string
 * and the QueryInfo itself.
 */
package ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import ads.signal.QueryInfoListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
	private String adUnitId;
	private QueryInfoListener callback;
	public QueryInfoCallback(String adUnitId, QueryInfoListener callback) {
		this.adUnitId = adUnitId;
		this.callback = callback;
	}

	@Override
	public void onFailure(String error) {
		callback.onFailure(error);
	}
	
	@Override
	public void onSuccess(QueryInfo queryInfo) {
		callback.onQueryInfo(adUnitId, queryInfo.getQuery(), queryInfo);
	}
}
