/*
 * Shows a full-screen dialog for one scheduled lesson of a class, and loads that lesson's planning
 * details from the server. The constructor fills the header from the Turma and Aula, wires the
 * buttons and shows the dialog. It then sends a GET tagged 0, and requisicaoConcluida builds two
 * tables from the reply: curriculum contents (radio, planned, done, description) and skills
 * (planned, done, description). In edit mode, picking a content enables only the skills the reply
 * links to it and ticks those saved for it in a local SQLite store. Ticking a skill writes or
 * removes a (content, skill) pair keyed by checkBoxValorAtul. The store is opened only inside the
 * tag-0 branch, so every edit handler depends on that reply having arrived first.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamento;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Sqlite.CurriculoSqlite;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies through IConnectHandler and session prompts through IcontroleSessao.
 * ConnectHandler calls back into this object after setTela registers it.
 */
public class AlertPlanejamentoAula implements IConnectHandler, IcontroleSessao {

    /**
     * Local store of the skill codes chosen for each content code. It stays null until a details
     * reply with at least one content arrives and opens it.
     */
    private CurriculoSqlite sqlite;

    private Context context;
    private Activity activity;
    private ScrollView layoutPlanejamento;
    private TextView txescola;
    private TextView txdisciplina;
    private TextView txbimestre;
    private TextView txdata;
    private TextView txhorario;
    private EditText txconteudolivre;
    private Button bteditar;
    private Button btrealizar;
    private Button btexcluir;
    private Button btalterar;

    private Turma turma;
    private Aula aula;
    private FragmentPlanejamento fragmentPlanejamento;
    /**
     * Month and year the calendar was showing. ano decides whether the button bar is hidden, and
     * mes is passed back to the fragment to reload the calendar after a delete.
     */
    private int mes;
    private int ano;
    private ConnectHandler connectHandler;
    /**
     * Android screen orientation code. The value 2 is landscape, which adds a spacer at the bottom
     * of the layout.
     */
    private int orientation;
    /**
     * Progress dialog opened before the details request. It is kept so
     * controlarLoginPerfilDiferente can close it.
     */
    private ProgressDialog progressDialog;
    /**
     * Used only to compare today's date with the lesson date.
     */
    private MonthView monthView;

    /**
     * Filled each time edit is pressed. Position k in these two lists matches content table row
     * k+1, because row 0 is the icon header, and it also matches key k in the codigos map.
     */
    private ArrayList<RadioButton> listaRadioButton;
    private ArrayList<CheckBox> listaCheckboxConteudoPlanejado;
    private ArrayList<CheckBox> listaCheckboxHabilidade;
    /**
     * Set only inside a radio click: true when the chosen content's planned box is already ticked.
     */
    private boolean ativaCheckbox;
    private AlertDialog alert;
    /**
     * Content code whose skills are being edited. Skill clicks insert or delete rows under this
     * code, so it must be set by a radio or planned-box selection first.
     */
    private int checkBoxValorAtul;

    /**
     * Constructing the object does all the work: it shows the dialog and starts the network
     * request.
     */
    public AlertPlanejamentoAula(Context _context, Turma _turma, Aula _aula, FragmentPlanejamento _fragmentPlanejamento, int _mes, int _ano)
    {
        this.context = _context;
        this.aula = _aula;
        this.turma = _turma;
        this.fragmentPlanejamento = _fragmentPlanejamento;
        this.mes = _mes;
        this.ano = _ano;

        // Prefers the orientation saved in the fragment's configuration. It falls back to the
        // current resources when that configuration is null.
        if(fragmentPlanejamento.config != null)
        {
            this.orientation = fragmentPlanejamento.config.orientation;
        }
        else
        {
            Resources r = _context.getResources();
            orientation = r.getConfiguration().orientation;
        }

        monthView = new MonthView(_context);

        // Called last, so the fields it reads (turma, aula, mes, ano, orientation, monthView) are
        // already set.
        constroeAlertaPlanejamento();
    }

    /**
     * Steps run in this order: inflate and fill the views, wire delete and alter, hide buttons by
     * date and plan type, show the dialog, create the connection, build the request, stretch the
     * window, start the progress dialog and send the GET. The reply arrives later in
     * requisicaoConcluida.
     */
    public void constroeAlertaPlanejamento()
    {
        // The cast requires the given Context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutPlanejamento = (ScrollView) inflater.inflate(R.layout.alertaplanejamentoaula, null);

        txescola = (TextView) layoutPlanejamento.findViewById(R.id.txescola);
        txdisciplina = (TextView) layoutPlanejamento.findViewById(R.id.txdisciplina);
        txbimestre = (TextView) layoutPlanejamento.findViewById(R.id.txbimestre);
        txdata = (TextView) layoutPlanejamento.findViewById(R.id.txdata);
        txhorario = (TextView) layoutPlanejamento.findViewById(R.id.txhorario);
        txconteudolivre = (EditText) layoutPlanejamento.findViewById(R.id.txconteudolivre);
        bteditar = (Button) layoutPlanejamento.findViewById(R.id.bteditar);
        btrealizar = (Button) layoutPlanejamento.findViewById(R.id.btrealizar);
        btexcluir = (Button) layoutPlanejamento.findViewById(R.id.btexcluir);
        btalterar = (Button) layoutPlanejamento.findViewById(R.id.btalterar);

        // The free-text field starts grey and read-only looking. Pressing edit turns it white and
        // enables it.
        txconteudolivre.setBackgroundColor(Color.parseColor("#dddddd"));

        // A value equal to the literal text "null" is shown as "-". The escola label is filled
        // from getTurma().
        if(!turma.getTurma().equals("null"))
        {
            txescola.setText(turma.getTurma());
        }
        else
        {
            txescola.setText("-");
        }

        if(!turma.getDisciplina().equals("null"))
        {
            txdisciplina.setText(turma.getDisciplina());
        }
        else
        {
            txdisciplina.setText("-");
        }

        if(!aula.getDataAula().equals("null"))
        {
            txdata.setText(aula.getDataAula());
        }
        else
        {
            txdata.setText("-");
        }

        // Keeps the first five characters of each time, e.g. "07:30:00" and "08:20:00" give "07:30
        // às 08:20". A time shorter than five characters throws here.
        txhorario.setText(aula.getHoraInicio().substring(0, 5) + " às " + aula.getHoraFim().substring(0, 5));

        // The alter button is only visible after edit is pressed. Blank text, after trimming, only
        // shows a warning and keeps the dialog open.
        btalterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(txconteudolivre.getText().toString().trim().equals(""))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Aviso");
                    builder.setMessage("Conteúdo para a aula não informado.");
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }
                else
                {
                    // Clears every row of the local store, then confirms to the user and closes.
                    sqlite.deletarTodos();

                    Toast.makeText(context, "Dados alterados com sucesso", Toast.LENGTH_SHORT).show();

                    // The edit-mode dismiss listener asks about unsaved data. It is removed first
                    // so this close goes through without that prompt.
                    alert.setOnDismissListener(null);
                    alert.dismiss();
                }
            }
        });

        // Sends the plan code for deletion. The reply, tag 1, comes back to requisicaoConcluida
        // even though the dialog has already closed.
        btexcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NameValuePair> parametros = new ArrayList<>();

                parametros.add(new BasicNameValuePair("codigoPlanejamento", String.valueOf(aula.getCodigoPlanejamento())));

                // Tag 1 marks the delete reply. requisicaoConcluida reloads the month's lessons
                // on it, so the calendar is read after the delete.
                connectHandler.deletar("/Planejamento/ExcluirPlanejamento", 1, parametros);

                // Closes at once, without waiting for the server reply.
                alert.dismiss();
            }
        });

        Calendar dataAtual = Calendar.getInstance();

        // For a year before the current one, the whole button bar is hidden, so lessons from
        // earlier years can only be viewed.
        if(ano < dataAtual.get(Calendar.YEAR))
        {
            LinearLayout linearLayout = (LinearLayout) layoutPlanejamento.findViewById(R.id.botoesplanejamento);

            linearLayout.setVisibility(View.GONE);
        }

        // A result of 1 from comparaDataAula makes the "lesson has passed" label visible.
        if(monthView.comparaDataAula(dataAtual, aula) == 1)
        {
            TextView tvaulapassou = (TextView) layoutPlanejamento.findViewById(R.id.tvaulapassou);

            tvaulapassou.setVisibility(View.VISIBLE);
        }

        // Plan type "null" (no plan yet) hides realise and delete. "R" hides only realise. "P"
        // with a negative estado also hides realise. Any other case keeps all buttons.
        if(aula.getTipoPlanejamento().equals("null"))
        {
            btrealizar.setVisibility(View.GONE);
            btexcluir.setVisibility(View.GONE);
        }
        else if(aula.getTipoPlanejamento().equals("R"))
        {
            btrealizar.setVisibility(View.GONE);
        }
        else if(aula.getTipoPlanejamento().equals("P") && aula.getEstado() < 0)
        {
            btrealizar.setVisibility(View.GONE);
        }

        alertbuilder.setView(layoutPlanejamento);

        alert = alertbuilder.create();
        // Tapping outside the dialog does not close it.
        alert.setCanceledOnTouchOutside(false);

        // Shown before its window attributes are changed below, so those changes apply to the live
        // window.
        alert.show();

        // In landscape, an empty 200-pixel-tall TextView is appended as bottom padding.
        if(orientation == 2)
        {
            LinearLayout layoutVisualizacao = (LinearLayout) layoutPlanejamento.findViewById(R.id.layoutvisualizacaoplanejamento);

            TextView tvVisualizacao = new TextView(context);
            tvVisualizacao.setHeight(200);

            layoutVisualizacao.addView(tvVisualizacao);
        }

        // Failures creating the connection are only printed.
        try {
            connectHandler = new ConnectHandler();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registers this object and the activity. Replies and token expiry then call back into
        // this class.
        connectHandler.setTela(this, activity);

        // The lesson date is read by fixed positions, as "yyyy-MM-dd?HH:mm:ss". It needs at least
        // 19 characters, or substring throws.
        String dataAula = aula.getDataAula();

        String anoDataAula = dataAula.substring(0, 4);
        String mesDataAula = dataAula.substring(5, 7);
        String diaDataAula = dataAula.substring(8, 10);

        String horaDataAula = dataAula.substring(11, 13);
        String minutoDataAula = dataAula.substring(14, 16);
        String segundoDataAula = dataAula.substring(17, 19);

        // Reorders the date to day/month/year. For example, "2015-03-09T07:30:00" becomes
        // "09/03/2015 07:30:00"; the separator characters at positions 4, 7, 10, 13 and 16 are
        // dropped.
        String dataAulaFinal = diaDataAula + "/" + mesDataAula + "/" + anoDataAula + " " + horaDataAula + ":" + minutoDataAula + ":" + segundoDataAula;

        String horaInicio = aula.getHoraInicio();
        String horaInicioFinal = horaInicio.substring(0, 5);

        String horaFim = aula.getHoraFim();
        String horaFimFinal = horaFim.substring(0, 5);

        // Identifies the lesson to the server by date, time span, plan code, class code and
        // discipline code.
        List<NameValuePair> parametros = new ArrayList<>();

        parametros.add(new BasicNameValuePair("dataAula", dataAulaFinal));
        parametros.add(new BasicNameValuePair("horaInicio", horaInicioFinal));
        parametros.add(new BasicNameValuePair("horaFim", horaFimFinal));
        parametros.add(new BasicNameValuePair("codigoPlanejamento", String.valueOf(aula.getCodigoPlanejamento())));
        parametros.add(new BasicNameValuePair("codigoTurma", String.valueOf(turma.getCodigoturma())));
        parametros.add(new BasicNameValuePair("codigoDisciplina", String.valueOf(turma.getCodigoDisciplina())));

        Log.d("PARAMETROS", parametros.toString());

        // Copies the current window attributes, then overrides only width and height, so the
        // dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = alert.getWindow();

        lp.copyFrom(window.getAttributes());

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

        // Stays open until requisicaoConcluida calls endProgress.
        progressDialog = connectHandler.startProgress();

        // Tag 0 routes the reply to the branch that builds the tables.
        connectHandler.openConnectionGet("/Planejamento/DetalharPlanejamento", 0, parametros);
    }

    private void marcaRadioButton(RadioButton radioButton)
    {
        radioButton.setChecked(true);
    }

    /**
     * Content radios sit in separate TableRows rather than one RadioGroup. Only one is kept
     * selected by unchecking all of them here before one is checked.
     */
    private void desativaListaRadioButton(ArrayList<RadioButton> lista)
    {
        for(int i = 0; i < lista.size(); i++)
        {
            lista.get(i).setChecked(false);
        }
    }

    /**
     * Enables the column-0 checkbox of each row whose tag matches any code in the list. It never
     * disables a box, so callers disable the whole table first. An empty list changes nothing.
     * Tags and codes are compared as text, e.g. tag 12 matches code 12 as "12".
     */
    private void ativaCheckbox(ViewGroup view, ArrayList<Integer> codigos)
    {
        if(codigos.size() > 0)
        {
            for(int i = 0; i < view.getChildCount(); i++)
            {
                if(view.getChildAt(i) instanceof TableRow)
                {
                    TableRow tableRow = (TableRow) view.getChildAt(i);

                    for(int j = 0; j < tableRow.getChildCount(); j++)
                    {
                        // Only column 0 is inspected. In the skills table that is the planned
                        // checkbox; in the contents table column 0 holds the radio.
                        if(j == 0 && tableRow.getChildAt(j) instanceof CheckBox)
                        {
                            CheckBox checkBox = (CheckBox) tableRow.getChildAt(j);

                            for(int x = 0; x < codigos.size(); x++)
                            {
                                // One toast is shown per comparison. For example, 3 skill rows
                                // against 2 codes give 6 toasts.
                                Toast.makeText(context, "Check: " + checkBox.getTag() + " Codigo: " + String.valueOf(codigos.get(x)), Toast.LENGTH_SHORT).show();

                                if (String.valueOf(checkBox.getTag()).equals(String.valueOf(codigos.get(x))))
                                {
                                    checkBox.setEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Disables the first-column checkbox of every row. The header row holds ImageViews, so it is
     * skipped by the type check.
     */
    private void desativaCheckbox(ViewGroup view)
    {
        for(int i = 0; i < view.getChildCount(); i++)
        {
            if(view.getChildAt(i) instanceof TableRow)
            {
                TableRow tableRow = (TableRow) view.getChildAt(i);

                for(int j = 0; j < tableRow.getChildCount(); j++)
                {
                    if(tableRow.getChildAt(j) instanceof CheckBox && j == 0)
                    {
                        CheckBox checkBox = (CheckBox) tableRow.getChildAt(j);
                        checkBox.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Ticks the first-column boxes whose tag appears in the list. Other boxes are left as they
     * are, so callers untick the table first with retiraAtivoCheckbox. setChecked does not fire
     * the skill boxes' click listeners, so these changes write nothing to the store.
     */
    private void adicionaAtivoCheckbox(ViewGroup view, ArrayList<Integer> listaHabilidadesSelecionadas)
    {
        int sizeHabilidades = listaHabilidadesSelecionadas.size();

        if(sizeHabilidades > 0)
        {
            for(int i = 0; i < view.getChildCount(); i++)
            {
                if(view.getChildAt(i) instanceof TableRow)
                {
                    TableRow tableRow = (TableRow) view.getChildAt(i);

                    for(int j = 0; j < tableRow.getChildCount(); j++)
                    {
                        if(j == 0 && tableRow.getChildAt(j) instanceof CheckBox)
                        {
                            CheckBox checkBox = (CheckBox) tableRow.getChildAt(j);

                            for(int x = 0; x < listaHabilidadesSelecionadas.size(); x++)
                            {
                                if(String.valueOf(listaHabilidadesSelecionadas.get(x)).equals(String.valueOf(checkBox.getTag())))
                                {
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unticks every first-column checkbox. Like adicionaAtivoCheckbox, this triggers no store
     * writes.
     */
    private void retiraAtivoCheckbox(ViewGroup view)
    {
        for(int i = 0; i < view.getChildCount(); i++)
        {
            if(view.getChildAt(i) instanceof TableRow)
            {
                TableRow tableRow = (TableRow) view.getChildAt(i);

                for(int j = 0; j < tableRow.getChildCount(); j++)
                {
                    if(tableRow.getChildAt(j) instanceof CheckBox && j == 0)
                    {
                        CheckBox checkBox = (CheckBox) tableRow.getChildAt(j);
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Returns null until edit has been pressed.
     */
    public ArrayList<RadioButton> getListaRadioButton(){
        return listaRadioButton;
    }

    /**
     * Tag 0 carries the lesson details and tag 1 the delete result. Any tag ends the progress
     * dialog at the bottom. A JSONException thrown earlier, such as a missing key, leaves the
     * method before endProgress runs.
     */
    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException
    {
        Log.i("Json Retorno", retorno.toString(2));

        if(tag == 0)
        {
            // With no contents at all, the curriculum section is replaced by a notice. In that
            // case the store is never opened and edit gets no listener.
            if (retorno.getJSONArray("conteudoCurriculo").length() > 0)
            {
                sqlite = new CurriculoSqlite(context);

                try
                {
                    // A failure to open the store is only logged, and building the tables
                    // continues.
                    sqlite.open();
                }
                catch (SQLException ex)
                {
                    Log.e("ERRO " + context.getClass().getName(), "sqlite.open(): " + ex.getMessage());
                }

                // getInt throws JSONException when "Bimestre" is absent or not numeric.
                int bimestre = retorno.getInt("Bimestre");

                if (!String.valueOf(bimestre).equals("null"))
                {
                    txbimestre.setText(String.valueOf(bimestre));
                }
                else
                {
                    txbimestre.setText("-");
                }

                JSONArray arrayConteudoCurriculo = retorno.getJSONArray("conteudoCurriculo");

                // Final so the edit listener below can walk its rows later.
                final TableLayout tlConteudo = (TableLayout) layoutPlanejamento.findViewById(R.id.tlConteudo);

                // Header row for the contents table. An empty 22x23 cell sits over the radio
                // column, then the planned and done icons, then an empty cell over the
                // description. That fixes the columns as 0 radio, 1 planned box, 2 done box and 3
                // description.
                ImageView img1 = new ImageView(context);
                img1.setMinimumWidth(22);
                img1.setMinimumHeight(23);

                ImageView imgPlanejado = new ImageView(context);
                imgPlanejado.setBackgroundResource(R.drawable.icon_planejada);

                TableRow.LayoutParams paramsImgPlanejado = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                paramsImgPlanejado.leftMargin = 10;
                paramsImgPlanejado.rightMargin = 10;
                imgPlanejado.setLayoutParams(paramsImgPlanejado);

                ImageView imgRealizado = new ImageView(context);
                imgRealizado.setBackgroundResource(R.drawable.icon_realizada);

                TableRow.LayoutParams paramsImgRealizado = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                paramsImgRealizado.leftMargin = 10;
                paramsImgRealizado.rightMargin = 10;
                imgRealizado.setLayoutParams(paramsImgRealizado);

                ImageView img2 = new ImageView(context);
                img2.setMinimumWidth(22);
                img2.setMinimumHeight(23);

                TableRow tr = new TableRow(context);

                tr.addView(img1);
                tr.addView(imgPlanejado);
                tr.addView(imgRealizado);
                tr.addView(img2);

                tlConteudo.addView(tr);

                // Maps a content's position in the reply (0-based) to the skill codes linked to
                // it. For example, contents [A, B] with A's habilidades [4, 7] give key 0 -> [4,
                // 7]. This key equals the radio's position in listaRadioButton.
                HashMap<Integer, ArrayList<Integer>> codigos = new HashMap<>();

                for (int indice = 0; indice < arrayConteudoCurriculo.length(); indice++)
                {
                    JSONObject jsonItem = arrayConteudoCurriculo.getJSONObject(indice);

                    TableRow tr1 = new TableRow(context);

                    RadioButton radioButton = new RadioButton(context);

                    CheckBox checkBoxPlanejado = new CheckBox(context);
                    CheckBox checkBoxRealizado = new CheckBox(context);

                    TextView tvDescricao = new TextView(context);

                    radioButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // Every control starts disabled. Only edit mode enables them.
                    radioButton.setEnabled(false);

                    checkBoxPlanejado.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // The tag carries the content code. It is the key for the local store and the
                    // value copied into checkBoxValorAtul.
                    checkBoxPlanejado.setTag(jsonItem.getInt("Codigo"));
                    checkBoxPlanejado.setEnabled(false);

                    checkBoxRealizado.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // The done box gets no tag and stays disabled. Edit mode hides it.
                    checkBoxRealizado.setEnabled(false);

                    TableRow.LayoutParams paramsDescricao = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    paramsDescricao.weight = 1f;
                    paramsDescricao.gravity = Gravity.CENTER_VERTICAL;

                    tvDescricao.setLayoutParams(paramsDescricao);
                    tvDescricao.setText(jsonItem.getString("Descricao"));

                    JSONArray arrayHabilidadesConteudo = jsonItem.getJSONArray("habilidades");

                    ArrayList<Integer> habilidades = new ArrayList<>();

                    if (arrayHabilidadesConteudo != null)
                    {
                        for(int x = 0; x < arrayHabilidadesConteudo.length(); x++)
                        {
                            // A skill entry that is not an integer is logged and skipped; the rest
                            // of the list is kept.
                            try
                            {
                                habilidades.add(arrayHabilidadesConteudo.getInt(x));

                            }
                            catch (JSONException ex)
                            {

                                Log.e("ERRO " + context.getClass().getName(), "JSON: " + ex.getMessage());
                            }
                        }

                        codigos.put(indice, habilidades);
                    }

                    tr1.addView(radioButton);
                    tr1.addView(checkBoxPlanejado);
                    tr1.addView(checkBoxRealizado);
                    tr1.addView(tvDescricao);

                    tlConteudo.addView(tr1);
                }

                // A coluna 3 que é a descrição dos conteúdos pode estender
                tlConteudo.setColumnStretchable(3, true);

                // The skills table uses the same layout, one column narrower: a header with
                // planned and done icons over columns 0 and 1, then rows of planned box, done box
                // and description.
                JSONArray arrayHabilidades = retorno.getJSONArray("habilidadeCurriculo");

                ImageView imgPlanejado1 = new ImageView(context);
                imgPlanejado1.setBackgroundResource(R.drawable.icon_planejada);

                TableRow.LayoutParams paramsImgHabilidadePlanejado = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                paramsImgHabilidadePlanejado.leftMargin = 10;
                paramsImgHabilidadePlanejado.rightMargin = 10;
                imgPlanejado1.setLayoutParams(paramsImgHabilidadePlanejado);

                ImageView imgRealizado1 = new ImageView(context);
                imgRealizado1.setBackgroundResource(R.drawable.icon_realizada);

                TableRow.LayoutParams paramsImgHabilidadeRealizado = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                paramsImgHabilidadeRealizado.leftMargin = 10;
                paramsImgHabilidadeRealizado.rightMargin = 10;
                imgRealizado1.setLayoutParams(paramsImgHabilidadeRealizado);

                TableLayout tlHabilidade = (TableLayout) layoutPlanejamento.findViewById(R.id.tlHabilidade);

                TableRow tr1 = new TableRow(context);

                tr1.addView(imgPlanejado1);
                tr1.addView(imgRealizado1);

                tlHabilidade.addView(tr1);

                for (int indice = 0; indice < arrayHabilidades.length(); indice++)
                {
                    JSONObject jsonItem = arrayHabilidades.getJSONObject(indice);

                    TableRow tr2 = new TableRow(context);

                    CheckBox checkBoxPlanejado = new CheckBox(context);
                    CheckBox checkBoxRealizado = new CheckBox(context);

                    TextView tvDescricao = new TextView(context);

                    checkBoxPlanejado.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // The tag carries the skill code. ativaCheckbox and adicionaAtivoCheckbox
                    // match it against codigos lists and stored lists.
                    checkBoxPlanejado.setTag(jsonItem.getInt("Codigo"));
                    checkBoxPlanejado.setEnabled(false);

                    checkBoxRealizado.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    checkBoxRealizado.setEnabled(false);

                    TableRow.LayoutParams paramsDescricao = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    paramsDescricao.weight = 1f;
                    paramsDescricao.gravity = Gravity.FILL;

                    tvDescricao.setLayoutParams(paramsDescricao);
                    tvDescricao.setText(jsonItem.getString("Descricao"));

                    tr2.addView(checkBoxPlanejado);
                    tr2.addView(checkBoxRealizado);
                    tr2.addView(tvDescricao);

                    tlHabilidade.addView(tr2);
                }

                // Switches to edit mode. Only alter stays visible among the buttons, the text
                // becomes editable, and every control list is rebuilt from the current table rows.
                bteditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bteditar.setVisibility(View.GONE);
                        btexcluir.setVisibility(View.GONE);
                        btrealizar.setVisibility(View.GONE);
                        btalterar.setVisibility(View.VISIBLE);

                        txconteudolivre.setBackgroundColor(Color.WHITE);
                        txconteudolivre.setEnabled(true);

                        listaRadioButton = new ArrayList<>();
                        listaCheckboxConteudoPlanejado = new ArrayList<>();

                        // Row 0 is the header, where only the done icon (column 2) is hidden. In
                        // rows 1 and up, the radio and planned box are enabled and given id i+1,
                        // and the done box is hidden. For example, the first content row (i = 1)
                        // gives both ids 2.
                        for(int i = 0; i < tlConteudo.getChildCount(); i++)
                        {
                            if(tlConteudo.getChildAt(i) instanceof TableRow)
                            {
                                TableRow tr = (TableRow) tlConteudo.getChildAt(i);

                                for(int j = 0; j < tr.getChildCount(); j++)
                                {
                                    if(tr.getChildAt(j) instanceof RadioButton)
                                    {
                                        RadioButton radioButton = (RadioButton) tr.getChildAt(j);
                                        radioButton.setEnabled(true);
                                        radioButton.setId(i + 1);

                                        if(i == 0)
                                        {
                                            ViewGroup.MarginLayoutParams radioMargins = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();

                                            radioMargins.topMargin = 40;

                                            radioButton.setLayoutParams(radioMargins);
                                        }

                                        listaRadioButton.add(radioButton);
                                    }

                                    if(i == 0) // primeira linha
                                    {
                                        if(j == 2 && tr.getChildAt(j) instanceof ImageView)
                                        {
                                            ImageView imageView = (ImageView) tr.getChildAt(j);
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        if(j != 2 && tr.getChildAt(j) instanceof CheckBox)
                                        {
                                            CheckBox checkBoxPlanejado = (CheckBox) tr.getChildAt(j);
                                            checkBoxPlanejado.setId(i + 1);
                                            checkBoxPlanejado.setEnabled(true);

                                            listaCheckboxConteudoPlanejado.add(checkBoxPlanejado);
                                        }

                                        if(j == 2 && tr.getChildAt(j) instanceof CheckBox)
                                        {
                                            CheckBox checkBox = (CheckBox) tr.getChildAt(j);
                                            checkBox.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }

                        // Skill planned boxes are collected but not enabled here. They stay
                        // disabled until a content selection enables the ones linked to it.
                        listaCheckboxHabilidade = new ArrayList<>();

                        // Row 0 hides the done icon (column 1). Other rows hide the done box and
                        // collect the column-0 planned box with id i+1.
                        for(int i = 0; i < tlHabilidade.getChildCount(); i++)
                        {
                            TableRow tr = (TableRow) tlHabilidade.getChildAt(i);

                            if(tlHabilidade.getChildAt(i) instanceof TableRow)
                            {
                                for(int j = 0; j < tr.getChildCount(); j++)
                                {
                                    if(i == 0)
                                    {
                                        if(j == 1 && tr.getChildAt(j) instanceof ImageView)
                                        {
                                            ImageView imageView = (ImageView) tr.getChildAt(j);
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        if(j == 1 && tr.getChildAt(j) instanceof CheckBox)
                                        {
                                            CheckBox checkBox = (CheckBox) tr.getChildAt(j);
                                            checkBox.setVisibility(View.GONE);
                                        }
                                        else if(tr.getChildAt(j) instanceof CheckBox)
                                        {
                                            CheckBox checkBoxPlanejado = (CheckBox) tr.getChildAt(j);
                                            checkBoxPlanejado.setId(i + 1);

                                            listaCheckboxHabilidade.add(checkBoxPlanejado);
                                        }
                                    }
                                }
                            }
                        }

                        // Selecting a content clears all radios and unticks every skill. If the
                        // content's planned box is ticked, only the skills linked to it in codigos
                        // are enabled, its code becomes checkBoxValorAtul and its stored skills
                        // are ticked. Otherwise every skill is disabled.
                        for(int i = 0; i < listaRadioButton.size(); i++)
                        {
                            final int index = i;

                            listaRadioButton.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    desativaListaRadioButton(listaRadioButton);

                                    if(v.getId() == listaRadioButton.get(index).getId())
                                    {
                                        marcaRadioButton(listaRadioButton.get(index));
                                        ativaCheckbox = false;

                                        CheckBox selectedCheckbox = null;

                                        CheckBox checkBox = listaCheckboxConteudoPlanejado.get(index);

                                        retiraAtivoCheckbox(tlHabilidade);

                                        // Planned box ids are row+1 and rows start at 1, so
                                        // position 0 has id 2 and 0 == 2 - 2. The test therefore
                                        // turns on whether the box is ticked.
                                        if(index == checkBox.getId() - 2 && checkBox.isChecked())
                                        {
                                            ativaCheckbox = true;
                                            selectedCheckbox = checkBox;
                                            checkBoxValorAtul = Integer.parseInt(String.valueOf(selectedCheckbox.getTag()));
                                        }
                                        else
                                        {
                                            desativaCheckbox(tlHabilidade);
                                        }

                                        if(ativaCheckbox)
                                        {
                                            desativaCheckbox(tlHabilidade);
                                            ativaCheckbox(tlHabilidade, codigos.get(index));
                                            if(selectedCheckbox != null)
                                            {
                                                ArrayList<Integer> lista = sqlite.getHabilidades(Integer.parseInt(String.valueOf(selectedCheckbox.getTag())));

                                                if(lista.size() > 0)
                                                {
                                                    adicionaAtivoCheckbox(tlHabilidade, lista);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // OnCheckedChangeListener also fires for programmatic setChecked. So the
                        // "Não" answer below, which re-ticks the box, re-enters the ticked branch
                        // and reselects the content.
                        for(int i = 0; i < listaCheckboxConteudoPlanejado.size(); i++)
                        {
                            final int posicao = i;
                            final CheckBox checkBox = listaCheckboxConteudoPlanejado.get(i);
                            final RadioButton radioButton = listaRadioButton.get(i);

                            checkBox.setEnabled(true);

                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                            {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
                                {
                                    // Unticking a content that is not the selected one asks first.
                                    // "Sim" removes its stored skills, clears the skill table and
                                    // moves the radio selection to that content. Unticking the
                                    // selected content removes its skills without asking.
                                    if(!isChecked)
                                    {
                                        if(!radioButton.isChecked())
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("Atenção!");
                                            builder.setMessage("Deseja remover a seleção do conteúdo?");
                                            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    sqlite.deletarPorConteudo(Integer.parseInt(String.valueOf(checkBox.getTag())));

                                                    desativaCheckbox(tlHabilidade);
                                                    retiraAtivoCheckbox(tlHabilidade);
                                                    desativaListaRadioButton(listaRadioButton);
                                                    // setChecked does not fire the radio's click
                                                    // listener, so the skill table stays cleared after
                                                    // this.
                                                    radioButton.setChecked(true);
                                                }
                                            });
                                            builder.setNegativeButton("Não", new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    checkBox.setChecked(true);
                                                }
                                            });
                                            builder.show();
                                        }
                                        else
                                        {
                                            sqlite.deletarPorConteudo(Integer.parseInt(String.valueOf(checkBox.getTag())));

                                            desativaCheckbox(tlHabilidade);
                                            retiraAtivoCheckbox(tlHabilidade);
                                        }
                                    }
                                    else
                                    {
                                        // Ticking a content selects its radio and makes its code
                                        // the one skill clicks write under. Only its linked skills
                                        // are then enabled, and the ones already stored are
                                        // ticked.
                                        desativaListaRadioButton(listaRadioButton);
                                        marcaRadioButton(radioButton);
                                        checkBoxValorAtul = Integer.parseInt(String.valueOf(checkBox.getTag()));

                                        retiraAtivoCheckbox(tlHabilidade);
                                        desativaCheckbox(tlHabilidade);

                                        ArrayList<Integer> lista = sqlite.getHabilidades(checkBoxValorAtul);

                                        if(radioButton.isChecked()) {
                                            ativaCheckbox(tlHabilidade, codigos.get(posicao));
                                        }

                                        if(lista.size() > 0)
                                        {
                                            adicionaAtivoCheckbox(tlHabilidade, lista);
                                        }
                                    }
                                }
                            });
                        }

                        // A click listener runs after the box toggles, so isChecked is the new
                        // state. Ticking inserts the pair (checkBoxValorAtul, skill code) and
                        // unticking deletes it.
                        for(int i = 0; i < listaCheckboxHabilidade.size(); i++)
                        {
                            final CheckBox checkBox = listaCheckboxHabilidade.get(i);

                            listaCheckboxHabilidade.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(checkBox.isEnabled())
                                    {
                                        if(checkBox.isChecked())
                                        {
                                            sqlite.inserirHabilidade(checkBoxValorAtul, Integer.parseInt(String.valueOf(checkBox.getTag())));
                                        }
                                        else
                                        {
                                            sqlite.deletarHabilidade(checkBoxValorAtul, Integer.parseInt(String.valueOf(checkBox.getTag())));
                                        }
                                    }
                                }
                            });
                        }

                        // From edit mode on, any close, including back, asks before discarding.
                        // "Sim" clears and closes the local store. "Não" shows the same dialog
                        // again with its selections intact.
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Atenção!");
                                builder.setMessage("Os dados inseridos não foram salvos. Deseja continuar?");
                                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        sqlite.deletarTodos();
                                        sqlite.close();
                                        alert.dismiss();
                                    }
                                });
                                builder.setNegativeButton("Não", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        alert.show();
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                });
            }
            else
            {
                LinearLayout layoutCurriculo = (LinearLayout) layoutPlanejamento.findViewById(R.id.layoutcurriculo);
                layoutCurriculo.setVisibility(LinearLayout.GONE);

                TextView tvSemCurriculo = (TextView) layoutPlanejamento.findViewById(R.id.tvsemcurriculo);
                tvSemCurriculo.setVisibility(TextView.VISIBLE);
            }
        }
        else if(tag == 1)
        {
            // After a delete, the fragment reloads the lessons for the stored month.
            fragmentPlanejamento.listaCalendarioAula(mes);
        }

        connectHandler.endProgress();
    }

    /**
     * Passes this object as the session callback target, so AlertSessao can call the two methods
     * below.
     */
    @Override
    public void tokenExpirado(JSONObject retorno)
    {
        new AlertSessao(activity, this);
    }

    /**
     * The same profile logged back in, so nothing here needs to change.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {

    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {

        // Closes the progress dialog opened before the details request, then hands off to
        // AlertSessao for the different profile.
        progressDialog.dismiss();
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
