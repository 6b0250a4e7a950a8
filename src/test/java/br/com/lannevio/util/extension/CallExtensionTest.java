/*
 * Checks that CallExtensionKt.enqueue sends any HTTP response, even a 500, to the success lambda
 * and a transport IOException to the failure lambda. route builds a Retrofit client whose
 * interceptor answers or throws before any network access. It then waits on a latch for whichever
 * lambda runs.
 */
package br.com.lannevio.util.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallExtensionTest {

    interface Api {
        @GET("x")
        Call<ResponseBody> get();
    }

    /**
     * Returns the status code from the success lambda or the Throwable from the failure lambda;
     * the callbackExecutor Runnable::run runs callbacks on the calling thread instead of the main
     * looper.
     */
    private static Object route(Interceptor interceptor) throws InterruptedException {
        Api api = new Retrofit.Builder().baseUrl("http://localhost/").callbackExecutor(Runnable::run)
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .build().create(Api.class);
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        CallExtensionKt.enqueue(api.get(),
                r -> { result.set(r.code()); latch.countDown(); return Unit.INSTANCE; },
                t -> { result.set(t); latch.countDown(); return Unit.INSTANCE; });
        // Fails the test if neither lambda runs within 10 seconds, instead of blocking forever.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void respostaVaiParaSuccessEFalhaParaFail() throws Exception {
        // The interceptor builds the response itself without calling chain.proceed, so nothing is
        // sent to localhost; the 500 still arrives through the success lambda.
        Object resposta = route(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(500).message("erro").body(ResponseBody.create("{}", MediaType.get("application/json"))).build());
        assertEquals(500, resposta);
        // An IOException thrown in the interceptor fails the call, and the failure lambda gets
        // that same exception.
        Object falha = route(chain -> { throw new IOException("sem rede"); });
        assertEquals("sem rede", ((IOException) falha).getMessage());
    }
}
