package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.zalbevo.cubigo.misc.AppServices;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The middleware's product session calls for PlaybackManager. The base url is the settings' apiUrl
 * at the time of the call.
 */
public class ApiService {

	public interface ProductApi {
		@GET("devices/use_product")
		Call<ResponseBody> useProduct(@Query("product_id") String productId, @Query("session_id") String sessionId);

		@GET("devices/end_product_usage")
		Call<ResponseBody> endUsage(@Query("session_id") String sessionId, @Query("product_session_id") String productSessionId);
	}

	public ProductApi productApi() {
		// Answers are handled on the main thread, where Retrofit puts them on Android; its platform
		// check (the VM's name) misses Android on other hosts.
		final Handler mainThread = new Handler(Looper.getMainLooper());
		Retrofit retrofit = new Retrofit.Builder().baseUrl(new AppServices().getSettings().apiUrl + "/").callbackExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				mainThread.post(command);
			}
		}).build();
		return retrofit.create(ProductApi.class);
	}
}
