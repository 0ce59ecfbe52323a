/*
 * Static helpers that send JSON bodies or URL query parameters over HTTP, with the caller's token
 * in the Authorization header. Every call builds its own client through getNewHttpClient and its
 * own context, so no state is shared between requests. Methods that return text read the response
 * entity through convertStreamToString. The boolean methods report only whether the status was
 * 204. Some methods replace a 204 reply with a fixed JSON object holding a "Message". verificaJson
 * lets callers tell a JSON object reply from any other JSON value.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConexaoHttp {

	/**
	 * POSTs obj as the body and returns the response text for any status, errors included, without
	 * checking the status code. Network and protocol exceptions propagate to the caller.
	 */
	public static String enviarSolicitacaoJson(String urlPost, JSONObject obj,
			String token) throws ClientProtocolException, IOException,
			JSONException {
		InputStream instream = null;
		String resultString = "";

		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		Log.i("ConexaoHttp", "Url: " + urlPost);
		// toString(2) indents the logged JSON by two spaces and can throw the declared
		// JSONException before anything is sent.
		Log.i("ConexaoHttp", "JSON: " + obj.toString(2));

		HttpPost post = new HttpPost(urlPost);
		post.setHeader("Content-type", "application/json");
		post.setHeader("Authorization", token);
		post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		// The body is encoded as UTF-8 bytes. The Content-type header above is set separately and
		// names no charset.
		StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
		post.setEntity(entity);

		HttpResponse response = client.execute(post, localContext);

		HttpEntity httpEntity = response.getEntity();

		// A 204 has no entity, and then the result stays "".
		if (httpEntity != null) {
			instream = httpEntity.getContent();

			resultString = convertStreamToString(instream);
			// Fecha o canal de dados.
			instream.close();
		}
		Log.i("ConexaoHttp", "Resultado " + urlPost + ": " + resultString);
		return resultString;
	}

	/**
	 * Overload for a JSON array body; unlike the object version it logs nothing and checks the
	 * status.
	 */
	public static String enviarSolicitacaoJson(String urlPost, JSONArray obj,
			String token) throws ClientProtocolException, IOException,
			JSONException {
		InputStream instream = null;
		String resultString = "";

		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		HttpPost post = new HttpPost(urlPost);
		post.setHeader("Content-type", "application/json");
		post.setHeader("Authorization", token);
		post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
		post.setEntity(entity);

		HttpResponse response = client.execute(post, localContext);
		// A 204 skips reading the entity and returns a fixed object string, so callers can parse
		// {"Message": "Salvo com Sucesso!"} as they would any other reply. Any other status
		// returns the body text as read.
		if (response.getStatusLine().getStatusCode() == 204) {
			resultString = "{\n" + "    \"Message\": \"Salvo com Sucesso!\"\n"
					+ "    }";
		} else {
			HttpEntity httpEntity = response.getEntity();
			instream = httpEntity.getContent();

			resultString = convertStreamToString(instream);
			// Fecha o canal de dados.
			instream.close();
		}
		return resultString;
	}

	/**
	 * Same flow as the array overload, but for an object body, and it logs the URL and the
	 * indented JSON first.
	 */
	public static String enviarSolicitacaoJsonStatus(String urlPost,
													 JSONObject obj, String token) throws ClientProtocolException,
			IOException, JSONException {
		Log.i("ConexaoHttp", "Url: " + urlPost);
		Log.i("ConexaoHttp", "JSON: " + obj.toString(2));
		InputStream instream = null;
		String resultString = "";

		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		HttpPost post = new HttpPost(urlPost);
		post.setHeader("Content-type", "application/json");
		post.setHeader("Authorization", token);
		post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
		post.setEntity(entity);

		HttpResponse response = client.execute(post, localContext);
		if (response.getStatusLine().getStatusCode() == 204) {
			resultString = "{\n" + "    \"Message\": \"Salvo com Sucesso!\"\n"
					+ "    }";
		} else {
			HttpEntity httpEntity = response.getEntity();
			instream = httpEntity.getContent();

			resultString = convertStreamToString(instream);
			// Fecha o canal de dados.
			instream.close();
		}
		return resultString;
	}

	/**
	 * Sends the object with PUT rather than POST; the 204 substitution and the body reading match
	 * the overload above.
	 */
	public static String enviarSolicitacaoJsonPut(String urlPost,
			JSONObject obj, String token) throws ClientProtocolException,
			IOException, JSONException {
		InputStream instream = null;
		String resultString = "";

		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		HttpPut post = new HttpPut(urlPost);
		post.setHeader("Content-type", "application/json");
		post.setHeader("Authorization", token);
		post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
		post.setEntity(entity);

		HttpResponse response = client.execute(post, localContext);
		if (response.getStatusLine().getStatusCode() == 204) {
			resultString = "{\n" + "    \"Message\": \"Salvo com Sucesso!\"\n"
					+ "    }";
		} else {
			HttpEntity httpEntity = response.getEntity();
			instream = httpEntity.getContent();

			resultString = convertStreamToString(instream);
			// Fecha o canal de dados.
			instream.close();
		}
		return resultString;
	}

	/**
	 * GET with no query string; the status is not checked, so error pages come back as text. Any
	 * exception is printed and turned into a null return instead of being thrown.
	 */
	public static String enviarSolicitaoGet(String url, String token)
			throws JSONException, IOException {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response;
			httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpGet.setHeader("Authorization", token);
			HttpClient httpclient = ConexaoHttp.getNewHttpClient();
			response = httpclient.execute(httpGet);
			InputStream is = response.getEntity().getContent();

			String resultString = convertStreamToString(is);

			// Fecha o canal de dados.
			is.close();

			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Form-encodes the pairs onto the URL, so [a=1, b="x y"] gives urlPost + "?a=1&b=x+y". No body
	 * is set, and the method returns true only for a 204; the body is never read.
	 */
	public static boolean enviarSolicitacaoPostParametros(String urlPost,
			List<NameValuePair> parametros, String token)
			throws ClientProtocolException, IOException, JSONException {
			String urlparametros = urlPost + "?" + URLEncodedUtils.format(parametros, "utf-8");
			Log.i("Url", urlparametros);
		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		HttpPost post = new HttpPost(urlparametros);
		post.setHeader("Content-type", "application/json");
		post.setHeader("Authorization", token);
		post.setHeader("Accept-Encoding", "gzip,deflate,sdch");


		HttpResponse response = client.execute(post, localContext);
		if(response.getStatusLine().getStatusCode() == 204) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * DELETE counterpart of the method above: the same query string is built, and true is returned
	 * only for a 204.
	 */
	public static boolean enviarSolicitacaoDeleteParametros(String urlPost,
														 List<NameValuePair> parametros, String token)
			throws ClientProtocolException, IOException, JSONException {
		String urlparametros = urlPost + "?" + URLEncodedUtils.format(parametros, "utf-8");
		Log.i("Url", urlparametros);
		HttpContext localContext = new BasicHttpContext();

		HttpClient client = getNewHttpClient();

		HttpDelete delete = new HttpDelete(urlparametros);
		delete.setHeader("Content-type", "application/json");
		delete.setHeader("Authorization", token);
		delete.setHeader("Accept-Encoding", "gzip,deflate,sdch");

		HttpResponse response = client.execute(delete, localContext);
		if(response.getStatusLine().getStatusCode() == 204) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * GET with a form-encoded query string; as in enviarSolicitaoGet, any failure prints the stack
	 * trace and returns null.
	 */
	public static String enviarSolicitaoGetParametros(String url,
			List<NameValuePair> parametros, String token) throws JSONException,
			IOException {
		try {
			String urlparametros = url + "?"
					+ URLEncodedUtils.format(parametros, "utf-8");
			Log.i("Url", urlparametros);
			HttpGet httpGet = new HttpGet(urlparametros);
			HttpResponse response;
			httpGet.setHeader("Authorization", token);
			httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			HttpClient httpclient = ConexaoHttp.getNewHttpClient();
			response = httpclient.execute(httpGet);
			InputStream is = response.getEntity().getContent();

			String resultString = convertStreamToString(is);

			// Fecha o canal de dados.
			is.close();

			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns true only when the server answers 204. Unlike the other GET methods, IOException
	 * propagates here instead of becoming null.
	 */
	public static boolean enviarSolicitaoGetPerfil(String url, List<NameValuePair> parametros, String token)throws IOException {
		String urlparametros = url + "?"
				+ URLEncodedUtils.format(parametros, "utf-8");
		Log.i("Url", urlparametros);
		HttpGet httpGet = new HttpGet(urlparametros);
		HttpResponse response;
		httpGet.setHeader("Authorization", token);
		httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		HttpClient httpclient = ConexaoHttp.getNewHttpClient();
		response = httpclient.execute(httpGet);
		if(response.getStatusLine().getStatusCode() == 204) {
			return true;
		}else{
			return false;
		}

	}

	// Converte a resposta "is" (InputStream) em String e retorna.
	private static String convertStreamToString(InputStream is) {
		// readLine strips line endings and the loop appends "\n" to each line, so "a\r\nb" becomes
		// "a\nb\n". On a read error the text gathered so far is returned. The stream is closed in
		// finally, before the caller's own close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	// Verifica Json: 0 para objeto, 1 para outro valor (ex.: lista)
	public static int verificaJson(String resposta) throws JSONException {

		// Only the first JSON value is parsed: "{}" gives 0, while "[1]", "5" or "\"x\"" give 1.
		// Empty input makes nextValue throw JSONException.
		Object json = new JSONTokener(resposta).nextValue();
		if (json instanceof JSONObject) {
			return 0;
		} else {
			return 1;
		}

	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 as the content charset, plain sockets on port 80 and
	 * the library's default SSL factory on 443, behind a thread-safe pooled connection manager.
	 * Any exception during setup falls back to a DefaultHttpClient with default settings. Each
	 * call creates a new pool.
	 */
	public static HttpClient getNewHttpClient() {
		HttpClient retorno;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			retorno = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			retorno = new DefaultHttpClient();
		}
		return retorno;
	}

}
