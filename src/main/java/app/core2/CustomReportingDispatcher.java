/*
 * Sends stored reporting items to a server and moves each through the AVAILABLE, IN_DISPATCH and
 * DISPATCHED statuses. saveAndDispatch stores an item and then calls dispatchAvailableReports,
 * which collects every AVAILABLE item and hands them to dispatchReports. That method marks the
 * items IN_DISPATCH before the asynchronous call, then sets DISPATCHED or returns them to
 * AVAILABLE depending on the outcome. The API service is built once and shared by all later calls.
 */
package app.core2;

import X4.D_2;
import X4.E_2;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.network.db.CustomReportingList;
import com.calldorado.network.db.CustomReportingUtils;
import com.google.gson.Gson;

import j5.O_2;
import j5.Q_2;

import java.util.ArrayList;

import x1.c_2;

public class CustomReportingDispatcher {

	private static final String TAG = "uO1";

	/**
	 * Built lazily by getApiService and reused for every later dispatch.
	 */
	private static CustomReportingApi apiService;
	private static Q_2 retrofit;

	private CustomReportingDispatcher() {
	}

	public static String getTag() {
		return TAG;
	}

	public static CustomReportingApi getApiService(Context context)
	{
		// Checked once outside the lock and again inside it, so only the first caller builds the
		// service and later callers skip the lock.
		if(apiService == null)
		{
			synchronized (CustomReportingDispatcher.class) {

					if(apiService == null)
					{
						D_2 httpClient = new D_2();
						// The interceptor keeps the context of whichever caller first builds the
						// service.
						CustomReportingInterceptor interceptor = new CustomReportingInterceptor(context);
						httpClient.d.add(interceptor);

						E_2 okHttpClient = new E_2(httpClient);
						c_2 retrofitBuilder = new c_2(8);
						retrofitBuilder.a();
						Gson gson = new Gson();
						k5.a_2 converterFactory = new k5.a_2(gson);
						((ArrayList) retrofitBuilder.g).add(converterFactory);
						retrofitBuilder.e = okHttpClient;

						retrofit = retrofitBuilder.c();

						apiService = (CustomReportingApi) retrofit.b();

					}
			}
		}
		return apiService;
	}

	public static void dispatchAvailableReports(final Context context) {
		// Only AVAILABLE items are picked, so items still IN_DISPATCH from an earlier call are not
		// sent again.
		ArrayList<CustomReportingItem> dataSet1 = CalldoradoApplication.getInstance(context).getDatabaseManager().getCustomReportingDb().getItemsByStatus(CustomReportingStatus.AVAILABLE.toString());
		CustomReportingList dataSet = new CustomReportingList(0);
		dataSet.addAll(dataSet1);

		ArrayList<Object> dataSetIDs = new ArrayList<>();
		for (CustomReportingItem report :
				 dataSet) {
			dataSetIDs.add(report.getId());
		}

		AppLog.d("CustomReportingUtils", "getAllCustomReportItemsForDispatch: ids of dispatched = " + dataSetIDs.toString());

		// Successful items go to handleDispatchedReports, whose exceptions are caught so they stay
		// inside the response callback; failures are only logged.
		dispatchReports(context, dataSet, new DispatchCallback() {
			@Override
			public void onSuccess(CustomReportingList successReports) {
				try {
					CustomReportingUtils.handleDispatchedReports(context, successReports);
				}catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int code, String message) {
				AppLog.e(TAG, "onFail: response code = " + code + ", message = " + message);

			}
		});
	}

	/**
	 * Insert and dispatch share one try, so an exception from the insert skips the dispatch for
	 * this call.
	 */
	public static  void saveAndDispatch(Context context_, CustomReportingItem item){
		try{
		// saving to db
		CalldoradoApplication.getInstance(context_).getDatabaseManager().getCustomReportingDb().insertItem(item);
		dispatchAvailableReports(context_);
		}catch(Exception e){e.printStackTrace();}
	}

	private static void dispatchReports(final Context context, final CustomReportingList reports, final DispatchCallback callback) {
		// Make sure these are not dispatched again until server calls are finished
		reports.setStatus(context, CustomReportingStatus.IN_DISPATCH);

		getApiService(context).sendReports(reports).a(new j5.f_2() {
			@Override
			public void onResponse(j5.c_2 call, O_2 response) {
				// When response.a.j() is true the items become DISPATCHED; otherwise they return
				// to AVAILABLE so a later dispatchAvailableReports picks them up, and response.a.e
				// and response.a.f are passed to onFail.
				if (response.a.j()) {
					reports.setStatus(context, CustomReportingStatus.DISPATCHED);
					if (callback != null)
						callback.onSuccess(reports);

				} else {
					reports.setStatus(context, CustomReportingStatus.AVAILABLE);
					if (callback != null)
						callback.onFail(response.a.e, response.a.f);
				}
			}

			@Override
			public void onFailure(j5.c_2 call, Throwable t) {

				// A call that fails without any response also returns the items to AVAILABLE and
				// reports code 0.
				reports.setStatus(context, CustomReportingStatus.AVAILABLE);
				if (callback != null)
					callback.onFail(0, "Failed to reach servers");
				AppLog.e(TAG, "onFailure: " + t.toString());
			}
		});

	}

	/**
	 * Receives the result of dispatchReports; onSuccess gets the same list that was sent.
	 */
	public interface DispatchCallback {

		void onFail(int responseCode, String message);

		void onSuccess(CustomReportingList filteredReports);
	}
}
