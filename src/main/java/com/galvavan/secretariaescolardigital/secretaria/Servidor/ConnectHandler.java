/*
 * Runs REST requests on new worker threads against a base address read once from the "sed.url"
 * system property, sending the Usuario singleton's token. Each result goes through trataRetorno,
 * which turns the body into JSON and, on the UI thread of the stored Activity, calls
 * IConnectHandler with the caller's tag. setTela must run before a response arrives, because
 * trataRetorno uses both activity and tela. A failed request becomes status 0 with a "Message"
 * object, which reaches the screen flagged as an error. The last parsed reply is kept in
 * jsonObject and is reused whenever a body is empty. startProgress and endProgress pair a blocking
 * dialog with an orientation lock.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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

public class ConnectHandler {


    /**
     * Read once when the class loads, so later changes to the property are ignored. With a
     * property of "B/" the base is "B/Api", and a request url "/Aluno" goes to "B/Api/Aluno".
     */
    private static String urlServidor = System.getProperty("sed.url", "https://sed.educacao.sp.gov.br/webapi/") + "Api";
    private Activity activity;
    /**
     * localContext and client are created by the constructor; the request methods below build
     * their own per call.
     */
    private HttpContext localContext;
    private HttpClient client;
    /**
     * Overwritten by every request method; the worker threads use their final parameter, not this
     * field.
     */
    private String url;
    /**
     * Set by startProgress and dismissed by endProgress, so endProgress needs a prior
     * startProgress.
     */
    private ProgressDialog progress;
    /**
     * Last parsed response, null until the first non-empty body. It is written from worker threads
     * by trataRetorno.
     */
    private JSONObject jsonObject;

    /**
     * Stores the receiver of results and the Activity whose UI thread delivers them.
     */
    public void setTela(IConnectHandler tela, Activity activity) {
        this.tela = tela;
        this.activity = activity;
    }

    private IConnectHandler tela;

    /**
     * Builds the shared context and client fields.
     */
    public ConnectHandler() throws IOException, JSONException {
        localContext = new BasicHttpContext();
        client = getNewHttpClient();

    }

    /**
     * POSTs to urlServidor + url with the current user's token. The body is discarded and only the
     * status reaches trataRetorno. Exceptions, network failures included, are logged and reach
     * tela as an error.
     */
    public void openConnectionPostJson(final String url, final int tag, final JSONObject jsonObject) {
        this.url = url;
        // Each call starts an unjoined thread and returns at once; the outcome arrives only
        // through tela.
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    Log.i(this.getClass().getName(), urlServidor + url);
                    HttpContext localContext = new BasicHttpContext();

                    HttpClient client = getNewHttpClient();

                    HttpPost post = new HttpPost(urlServidor + url);
                    post.setHeader("Content-type", "application/json");
                    // The token is read on the worker thread when the request is sent.
                    post.setHeader("Authorization", Usuario.getInstance().getToken());
                    post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
                    StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
                    post.setEntity(entity);
                    Log.i("POST", jsonObject.toString(2));
                    HttpResponse response = client.execute(post, localContext);
                    // With an empty body, a 200 hands tela the jsonObject stored from an earlier
                    // reply.
                    trataRetorno("", response.getStatusLine().getStatusCode(), tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    erroConexao(tag);
                }
            }
        });
        t.start();

    }

    /**
     * PUT version of openConnectionPostJson: only the status is passed on, and failures go to
     * erroConexao.
     */
    public void openConnectionPutJson(final String url, final int tag, final JSONObject jsonObject) {
        this.url = url;
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    Log.i(this.getClass().getName(), urlServidor + url);
                    HttpContext localContext = new BasicHttpContext();
                    HttpClient client = getNewHttpClient();
                    HttpPut put = new HttpPut(urlServidor + url);

                    put.setHeader("Content-type", "application/json");
                    put.setHeader("Authorization", Usuario.getInstance().getToken());
                    put.setHeader("Accept-Encoding", "gzip,deflate,sdch");
                    StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
                    put.setEntity(entity);
                    HttpResponse response = client.execute(put, localContext);

                    trataRetorno("", response.getStatusLine().getStatusCode(), tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    erroConexao(tag);
                }
            }
        });
        t.start();
    }

    /**
     * Appends the form-encoded parameters when the list is not null; with null the url is used as
     * given. The body text and the status both go to trataRetorno.
     */
    public void openConnectionGet(final String url, final int tag, final List<NameValuePair> parametros ) {
        this.url = url;
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    String urlparametros;
                    if (parametros!=null)
                        urlparametros = url + "?" + URLEncodedUtils.format(parametros, "utf-8");
                    else
                        urlparametros = url;
                    Log.i(this.getClass().getName(), urlServidor + urlparametros);

                    HttpGet httpGet = new HttpGet(urlServidor + urlparametros);
                    HttpResponse response;
                    httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
                    httpGet.setHeader("Authorization", Usuario.getInstance().getToken());
                    HttpClient httpclient = getNewHttpClient();
                    response = httpclient.execute(httpGet);
                    // A response without an entity throws here, and erroConexao reports it.
                    InputStream is = response.getEntity().getContent();

                    final String resultString = convertStreamToString(is);

                    // trataRetorno runs before the close; convertStreamToString has already closed
                    // the stream.
                    trataRetorno(resultString, response.getStatusLine().getStatusCode(), tag);
                    // Fecha o canal de dados.
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    erroConexao(tag);
                }
            }
        });
        t.start();
    }

    /**
     * Sends DELETE with optional query parameters. Only the status reaches trataRetorno, so a 204
     * yields the fixed success object.
     */
    public void deletar(final String url, final int tag, final List<NameValuePair> parametros) {
        this.url = url;
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    String urlparametros;
                    if (parametros!=null)
                        urlparametros = url + "?" + URLEncodedUtils.format(parametros, "utf-8");
                    else
                        urlparametros = url;
                    HttpContext localContext = new BasicHttpContext();

                    HttpClient client = getNewHttpClient();

                    HttpDelete delete = new HttpDelete(urlServidor + urlparametros);
                    delete.setHeader("Content-type", "application/json");
                    delete.setHeader("Authorization", Usuario.getInstance().getToken());
                    delete.setHeader("Accept-Encoding", "gzip,deflate,sdch");

                    HttpResponse response = client.execute(delete, localContext);

                    trataRetorno("", response.getStatusLine().getStatusCode(), tag);

                } catch (Exception e) {
                    e.printStackTrace();
                    erroConexao(tag);
                }
            }
        });
        t.start();
    }


    /**
     * Reports a request that failed before an answer arrived as an error with a "Message".
     */
    private void erroConexao(int tag) {
        try {
            // Status 0 matches no case in trataRetorno, so it takes the default branch and reaches
            // tela with the error flag true.
            trataRetorno("{\"Message\":\"Houve um erro de conexão com o servidor!\"}", 0, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Client Response
    public void trataRetorno(String resultado, final int statusCode, final int tag) throws JSONException {
        // An empty body keeps jsonObject from the previous response. A body that is not an object
        // is assumed to be an array and wrapped, so "[1,2]" becomes {"Lista":[1,2]}. Any other
        // value makes JSONArray throw; the worker's catch then logs it and reports an error.
        JSONObject retorno = jsonObject;
        if (!resultado.equals("") && !resultado.equals(null)) {
            // nextValue decides the branch from the first value only. "{..}" is re-parsed as an
            // object, and anything else is handed to JSONArray.
            Object json = new JSONTokener(resultado).nextValue();
            if (!(json instanceof JSONObject)) {//Vai converter para Json

                retorno = new JSONObject();
                retorno.put("Lista", new JSONArray(resultado));
            } else
                retorno = new JSONObject(resultado);
            // Stored so a later empty body reuses this reply.
            jsonObject = retorno;
            Log.i("Json Retorno", retorno.toString(2));
        }
        final JSONObject resposta = retorno;
        // Callbacks to tela always run on the UI thread, whichever worker thread produced the
        // result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 200 and 404 both pass jsonObject, with the error flag false and true
                    // respectively. 204 gets a fixed "Message" object and 400 goes to
                    // tokenExpirado. Any other status is reported like 404, with the error flag true.
                    switch (statusCode) {
                        case 200:
                            tela.requisicaoConcluida(resposta, false, tag);
                            break;
                        case 204:
                            // The reply itself is ignored for 204, and a new fixed object is built
                            // on each call.
                            JSONObject jsonObject1 = new JSONObject("{\n" + "    \"Message\": \"Salvo com Sucesso!\"\n" + "    }");
                            tela.requisicaoConcluida(jsonObject1, false, tag);
                            break;
                        case 404:
                            tela.requisicaoConcluida(resposta, true , tag);
                            break;
				        case 400:
						tela.tokenExpirado(resposta);
						break;
					default:
						tela.requisicaoConcluida(resposta, true, tag);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		});

	}
		
		/**
		 * The dialog is created on the calling thread and shown later on the UI thread, so the
		 * returned dialog may not be visible yet.
		 */
		public ProgressDialog startProgress(){
			progress = new ProgressDialog( activity);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Orientation is locked while loading; endProgress unlocks it.
					Orientacao.lockOrientacao(activity);
					progress.setTitle("Aguarde");
					progress.setCanceledOnTouchOutside(false);
					progress.setMessage("Carregando...");
					progress.show();
				}
			});
			return progress;
		}

        /**
         * Runs on the calling thread, unlike startProgress, and unlocks orientation before
         * dismissing.
         */
        public void endProgress(){
            Orientacao.unlockOrientacao(activity);
            progress.dismiss();
        }


		

		/**
		 * Same setup as ConexaoHttp.getNewHttpClient: HTTP/1.1, UTF-8, ports 80 and 443, a pooled
		 * manager, and a default client if setup throws.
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

	    // Converte a resposta "is" (InputStream) em String e retorna.
	private static String convertStreamToString(InputStream is) {
		// Same reading as in ConexaoHttp: each line gets "\n", a read error returns the partial
		// text, and the stream is closed in finally.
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

}
