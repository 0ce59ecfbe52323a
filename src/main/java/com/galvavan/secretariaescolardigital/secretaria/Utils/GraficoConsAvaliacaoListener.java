/*
 * Shows a dialog comparing one student's grade in an activity with the class average when the
 * bound view is tapped. A grade of "-" gets an error alert from AlertFactory instead. Otherwise
 * the layout is built in code: a header row with the student's name and grade, over a body holding
 * a WebView that draws a Google Visualization column chart from an inline HTML string. A
 * ProgressDialog opens when the page starts loading. It closes when the page finishes or when the
 * dialog's Fechar button is pressed. The chart dialog and the progress dialog are kept in fields
 * so the anonymous callbacks can reach them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.R;

public class GraficoConsAvaliacaoListener implements View.OnClickListener{

    private Aluno aluno;
    /**
     * The grade and the class average are text pasted unquoted into the chart's JavaScript data
     * row, so any value other than "-" must read as a number literal there.
     */
    private String nota;
    private String mediasala;
    /**
     * These are assigned inside onClick and its callbacks. alert is set just before it is shown
     * and is read by the Fechar button. progress is replaced each time a page starts loading.
     */
    private AlertDialog alert;
    private ProgressDialog progress;
    private Activity activity;

    public GraficoConsAvaliacaoListener(Activity activity,Aluno aluno, String nota, String mediasala) {
        this.aluno = aluno;
        this.nota = nota;
        this.mediasala = mediasala;
        this.activity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {
        // Only the exact string "-" means no grade. Any other value, null included, takes the
        // chart path.
        if(!"-".equals(nota)) {
            LinearLayout layoutmain = new LinearLayout(activity);
            layoutmain.setOrientation(LinearLayout.VERTICAL);
            layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));
            layoutmain.setGravity(Gravity.CENTER);
            layoutmain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout.LayoutParams paramstopo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the left and top margins are set, so the header row is inset from the dialog's
            // top-left corner.
            paramstopo.setMargins((int) activity.getResources().getDimension(R.dimen.marginmedium), (int) activity.getResources().getDimension(R.dimen.marginmedium), 0, 0);

            LinearLayout layouttopo = new LinearLayout(activity);
            layouttopo.setOrientation(LinearLayout.HORIZONTAL);
            layouttopo.setBackgroundColor(Color.parseColor("#ffffff"));
            layouttopo.setLayoutParams(paramstopo);

            LinearLayout layoutcorpo = new LinearLayout(activity);
            layoutcorpo.setOrientation(LinearLayout.VERTICAL);
            layoutcorpo.setBackgroundColor(Color.parseColor("#ffffff"));
            layoutcorpo.setGravity(Gravity.CENTER);
            layoutcorpo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            TextView txnome = new TextView(activity);
            txnome.setText(aluno.getNome());
            txnome.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextedit));

            txnome.setGravity(Gravity.LEFT);
            // The name is kept to one ellipsized line so the grade beside it keeps its place in
            // the row.
            txnome.setSingleLine(true);
            txnome.setEllipsize(TextUtils.TruncateAt.END);

            TextView txnota = new TextView(activity);
            txnota.setText("Nota: " + nota);
            txnota.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextedit));

            txnota.setGravity(Gravity.RIGHT);
            txnota.setSingleLine(true);
            txnota.setEllipsize(TextUtils.TruncateAt.END);
            // The left padding separates the grade from the end of the name.
            txnota.setPadding((int) activity.getResources().getDimension(R.dimen.marginlarge), 0, 0, 0);

            // Inicializa o WebView para Exibicção do Gráfico
            final WebView webview = new WebView(activity);
            // JavaScript must be on because the chart is drawn by the page's loader script after
            // it loads.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The data table has a header plus one row with an empty label and two values, which
            // gives two bars. For example, nota "7.5" and mediasala "6.2" yield ['',7.5,6.2]. The
            // div's width and height come from dimension resources cast to whole pixels.
            String htmlgraficodinamico = "<html>"
                    + "<head>"
                    + "<script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
                    + "<script type=\"text/javascript\">"
                    + "google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
                    + "google.setOnLoadCallback(drawChart);"
                    + "function drawChart() {"
                    + "var data = google.visualization.arrayToDataTable([['activity', 'Nota do Aluno', 'Média da Sala'],"
                    + "['',"
                    + nota + ","
                    + mediasala
                    + "],"
                    + "]);"

                    + "var options = {"
                    + "title: 'Aluno/Média da Sala'"
                    + "};"

                    + "var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
                    + "chart.draw(data, options);"
                    + "}"
                    + "</script>"
                    + "</head>"
                    + "<body>"
                    + "<div id=\"chart_div\" style=\"width:"+(int) activity.getResources().getDimension(R.dimen.widht_webview_grafico)+"px; height:+"+(int) activity.getResources().getDimension(R.dimen.height_webview_grafico)+"px;\"></div>"
                    + "</body>"
                    + "</html>";

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A followed link loads in this same WebView rather than opening elsewhere,
                    // and returning true marks the URL as handled.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // A new dialog is created for every page start, and the field keeps only the
                    // latest one.
                    progress = new ProgressDialog(activity);
                    progress.setMessage("Carregando Gráfico...");
                    progress.show();
                    // Touching outside does not close it. Only onPageFinished or the Fechar button
                    // dismisses it.
                    progress.setCanceledOnTouchOutside(false);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            });
            try {
                // The HTML string is rendered directly, while the chart script itself is fetched
                // from the network when the page runs.
                webview.loadData(htmlgraficodinamico, "text/html", "UTF-8");
            } catch (Exception f) {
                Toast.makeText(activity, "Ocorreu um erro. Verificar!", Toast.LENGTH_LONG).show();
                f.printStackTrace();
            }

            // The name is added before the grade, so the name sits on the left of the header row.
            layouttopo.addView(txnome);
            layouttopo.addView(txnota);

            layoutcorpo.addView(webview);

            // The header is added before the body, so it stays above the chart.
            layoutmain.addView(layouttopo);
            layoutmain.addView(layoutcorpo);

            //alerta com o gráfico
            AlertDialog.Builder alertgrafico = new AlertDialog.Builder(activity);
            alertgrafico.setView(layoutmain);
            alertgrafico.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Fechar closes the chart dialog. The progress dialog is also dismissed in
                    // case the page was still loading.
                    alert.cancel();

                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                }
            });
            alert = alertgrafico.create();
            alert.show();
        }else{
            // With no grade there is no chart, only an error alert built by AlertFactory.
            AlertFactory air = new AlertFactory();
            air.constroealertaerro("Erro!","Esse Aluno não possui nota lançada nessa atividade",activity).show();
        }
    }
}
