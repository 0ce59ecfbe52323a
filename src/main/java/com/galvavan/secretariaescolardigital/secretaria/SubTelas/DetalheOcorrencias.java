/*
 * Shows one recorded school occurrence in a full-width dialog and lets the teacher who recorded it
 * edit or delete it through a remote service. The constructor builds and shows the dialog at once.
 * Editar swaps the read-only fields for spinners and an editable description, loads occurrence
 * types and reach options through a chain of requests, and opens a search panel for adding
 * students. Every request goes through one ConnectHandler and comes back in requisicaoConcluida,
 * where an integer tag picks the handling: 0 types, 1 delete, 2 reach profiles, 3 student search,
 * 4 save. The student list arrayAlunoAdd is the shared state: search, add and remove change it,
 * and saving reads it.
 */
package com.galvavan.secretariaescolardigital.secretaria.SubTelas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.TipoOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for its own ConnectHandler requests, through IConnectHandler, and as the
 * session-control target handed to AlertSessao when the token expires.
 */
public class DetalheOcorrencias implements IConnectHandler, IcontroleSessao{
	/**
	 * The main detail dialog. Fechar and a successful delete cancel it, and the save reply passes
	 * it on to AlertFactory.
	 */
	private AlertDialog alert;
	/**
	 * Confirmation dialog for deleting the whole occurrence; it holds only the most recently
	 * created one.
	 */
	private AlertDialog alert2;
	private Activity activity;
	private LinearLayout locorrencia;
	private Button btexcluir;
	private Button btgravar;
	private Button bteditar;
	private TextView txlista;
	private EditText edaluno, edRA, eddigra, edufra;
	/**
	 * Student picked from the search results by populaAluno and waiting for btaluno to add it.
	 * populaListaAluno sets it back to null once the student is added.
	 */
	private Aluno aluno;
	private EditText edtipo;
	private EditText edmae;
	private EditText eddescricao;
	private ArrayAdapter adapterAbrangencia;
	/**
	 * Reach profiles from /Perfil, in server order. spabrangencia shows them shifted by one behind
	 * a placeholder, so list index i is spinner position i+1.
	 */
	private ArrayList<Perfil> arrayAbrangencia;
	private EditText edpai;
	private Spinner spabrangencia;
	private Spinner spprofessor;
	private Ocorrencia ocorrencia;
	private Spinner sptipo;
	private Turma turma;
	private FragmentRegistroOcorrencias fragmentRegistroOcorrencias;
	private LinearLayout lalunos;
	private Spinner spturma;
	/**
	 * Working list of students for the occurrence. It is seeded from the occurrence while the
	 * dialog is built, changed by add and remove, and sent as listaAluno on save. populaListaAluno
	 * keeps its codigoaluno values from repeating.
	 */
	private ArrayList<Aluno> arrayAlunoAdd;
	private ArrayAdapter adapterProfessor;
	private LinearLayout layoutAddAluno, laycadastro, lcel;
	private Button btaluno;
	/**
	 * Stored only by the student search and the save, so controlarLoginPerfilDiferente can dismiss
	 * whichever of those progress dialogs is showing.
	 */
	private ProgressDialog progressDialog;
	private EditText editardescricao;
	private LinearLayout layoutmaisocorrencia, layoutlista, layoutcorpoocorrencia;
	/**
	 * One handler serves every request of this dialog, and each reply reaches requisicaoConcluida
	 * with the tag given when the request was opened.
	 */
	private ConnectHandler connectHandler;

	/**
	 * Stores the context, class and occurrence, then builds and shows the dialog right away, so
	 * creating the object is what opens the screen.
	 */
	public DetalheOcorrencias(Activity activity, Turma turma, Ocorrencia ocorrencia, LinearLayout locorrencia, FragmentRegistroOcorrencias fragmentRegistroOcorrencias){
		this.activity = activity;
		this.locorrencia = locorrencia;
		this.turma = turma;
		this.ocorrencia = ocorrencia;
		this.fragmentRegistroOcorrencias = fragmentRegistroOcorrencias;
		constroeDetalheOcorrencias();
	}

	/**
	 * Builds the header, the read-only body, the student list and every button handler entirely in
	 * code, then shows the dialog. The edit-mode widgets are created here but stay hidden until
	 * Editar is pressed.
	 */
	public void constroeDetalheOcorrencias(){
		// Registers this object as the receiver of request results. An IOException or
		// JSONException here is only printed, and the layout is still built.
		try {
			connectHandler = new ConnectHandler();
			connectHandler.setTela(this, activity);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

		LinearLayout layoutmain = new LinearLayout(activity);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramslayoutmain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(paramslayoutmain);
		layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));

		// Converts 20dp to pixels for the screen density; on a density of 2.0 this gives 40px. The
		// value is reused for header padding and for the student list margins.
		int paddinlayouttopomain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
		LinearLayout layouttopomain = new LinearLayout(activity);
		layouttopomain.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams paramslayouttopomain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layouttopomain.setLayoutParams(paramslayouttopomain);
		layouttopomain.setPadding(paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain);
		layouttopomain.setBackgroundColor(Color.parseColor("#f0f0f0"));

		// Header height is 50dp on tablets and 35dp on phones. Both the title area and the button
		// area of the header use it.
		int heightlayouttitletopo;
		if(TipoDevice.isTablet(activity)){
			heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());    				
		}else{
			heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
		}
		LinearLayout layouttitletopo = new LinearLayout(activity);
		layouttitletopo.setOrientation(LinearLayout.HORIZONTAL);
		layouttitletopo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		TextView txtitle = new TextView(activity);
		if(TipoDevice.isTablet(activity)){
			txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);	
		}else{
			txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);	
		}		
		txtitle.setSingleLine(true);
		txtitle.setEllipsize(TextUtils.TruncateAt.END);
		txtitle.setTextColor(Color.parseColor("#000000"));
		txtitle.setText("Ocorrência");
		layouttitletopo.addView(txtitle);

		LinearLayout layoutbuttonstopo = new LinearLayout(activity);
		layoutbuttonstopo.setOrientation(LinearLayout.HORIZONTAL);
		layoutbuttonstopo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// Gravar starts hidden and is added to the header under the same condition as Editar and
		// Excluir. The Editar handler makes it visible.
		btgravar = new Button(activity);
		btgravar.setText("Gravar");
		btgravar.setTextColor(Color.parseColor("#ffffff"));
		btgravar.setBackgroundColor(Color.parseColor("#017eba"));	
		btgravar.setVisibility(View.GONE);

		bteditar = new Button(activity);
		bteditar.setText("Editar");
		bteditar.setTextColor(Color.parseColor("#ffffff"));
		bteditar.setBackgroundColor(Color.parseColor("#017eba"));

		btexcluir = new Button(activity);
		btexcluir.setText("Excluir");
		btexcluir.setTextColor(Color.parseColor("#ffffff"));
		btexcluir.setBackgroundColor(Color.RED);	


		// On phones, Editar and Excluir get fixed 50x30dp boxes with no padding and the smaller
		// edit-text font, and Excluir sits 15dp from Editar. The title and button areas share the
		// header by weights 1.7 and 1.0. Tablets keep wrap-content buttons and give both areas
		// equal weight.
		if(!TipoDevice.isTablet(activity)){
			btexcluir.setPadding(0, 0, 0, 0);
			bteditar.setPadding(0, 0, 0, 0);
			int widthbtresumo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());  
			int heightbtresumo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthbtresumo,heightbtresumo);

			LinearLayout.LayoutParams paramsteste = new LinearLayout.LayoutParams(widthbtresumo,heightbtresumo);
			paramsteste.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics()),0, 0, 0);
			bteditar.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			bteditar.setLayoutParams(params);
			btexcluir.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			btexcluir.setLayoutParams(paramsteste);

			layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayouttitletopo,1.7f));
			layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayouttitletopo,1.0f));
		}
		else
		{
			int paddinglefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(paddinglefttxfechar, 0, 0, 0);
			btexcluir.setLayoutParams(params);

			layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayouttitletopo,1.0f));
			layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayouttitletopo,1.0f));
		}

		// This 15dp value is computed again because the one in the tablet branch exists only
		// inside that block.
		int paddinglefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());

		TextView txfechar = new TextView(activity);
		txfechar.setText("Fechar");
		txfechar.setSingleLine(true);

		if(TipoDevice.isTablet(activity)){
			txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);	
		}else{
			txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);	
		}
		txfechar.setTextColor(Color.parseColor("#017eba"));
		txfechar.setPadding(paddinglefttxfechar,0, 0, 0);
		// Fechar only cancels the dialog. It is added for every user, so viewers without edit
		// rights can still close the screen.
		txfechar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				alert.cancel();
			}        	
		});


		// Only the teacher who registered the occurrence may edit or delete it
		if(Usuario.getInstance().getPerfilatual().getComportamento() == 4 && Usuario.getInstance().getCpf().equals(ocorrencia.getCpfprofessor())){
			// Left to right, the buttons are Editar, Excluir, then the hidden Gravar, with Fechar
			// added after them.
			layoutbuttonstopo.addView(bteditar);
			layoutbuttonstopo.addView(btexcluir);
			layoutbuttonstopo.addView(btgravar);

		}
		layoutbuttonstopo.addView(txfechar);
		layouttopomain.addView(layouttitletopo);
		layouttopomain.addView(layoutbuttonstopo);

		// The header gets its own container outside the ScrollView, so it stays at the top while
		// the body scrolls.
		LinearLayout layouttopo = new LinearLayout(activity);
		layouttopo.addView(layouttopomain);

		int paddinglefttxdados = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
		int paddingtopbottomtxdados = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());

		TextView txdados = new TextView(activity);
		txdados.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextsecundario));
		txdados.setSingleLine(true);
		txdados.setEllipsize(TextUtils.TruncateAt.END);
		txdados.setText("Dados da Ocorrência");
		txdados.setTextColor(Color.parseColor("#017eba"));
		txdados.setPadding(paddinglefttxdados, paddingtopbottomtxdados, 0, paddingtopbottomtxdados);
		layoutmain.addView(txdados);

		// Row holding school and date. It becomes vertical in portrait and horizontal in landscape
		// further down.
		LinearLayout layoutdadosnomra = new LinearLayout(activity);
		layoutdadosnomra.setPadding(paddinglefttxdados, 0, paddinglefttxdados, 0);

		int paddintbottomlayoutnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
		LinearLayout layoutnome = new LinearLayout(activity);
		layoutnome.setOrientation(LinearLayout.VERTICAL);
		layoutnome.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		// In landscape the two columns sit side by side, so 5dp of inner padding separates them.
		// Portrait needs no side padding here.
		if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutnome.setPadding(0, 0, paddintbottomlayoutnome, 0);
		}
		TextView txnome = new TextView(activity);
		txnome.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txnome.setText("Escola:");
		txnome.setSingleLine(true);
		txnome.setTextColor(Color.parseColor("#000000"));
		// Read-only display: the field is disabled and not focusable, and its text colour is set
		// explicitly so the value stays black while disabled.
		EditText ednome = new EditText(activity);
		ednome.setSingleLine(true);

		ednome.setEllipsize(TextUtils.TruncateAt.END);
		ednome.setBackgroundResource(R.drawable.edits_background);
		ednome.setText(turma.getEscola());
		ednome.setEnabled(false);
		ednome.setTextColor(Color.parseColor("#000000"));
		ednome.setFocusable(false);
		ednome.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		layoutnome.addView(txnome);
		layoutnome.addView(ednome);

		int paddingleftlayoutra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
		LinearLayout layoutra = new LinearLayout(activity);
		layoutra.setOrientation(LinearLayout.VERTICAL);
		layoutra.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutra.setPadding(paddingleftlayoutra, 0, 0, 0);
		}
		else
		{
			// Portrait stacks the date under the school, so the 5dp gap moves to the top edge.
			layoutra.setPadding(0, paddingleftlayoutra, 0, 0);
		}
		TextView txra = new TextView(activity);
		txra.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txra.setText("Data da Ocorrência");
		txra.setSingleLine(true);
		txra.setEllipsize(TextUtils.TruncateAt.END);
		txra.setTextColor(Color.parseColor("#000000"));
		 EditText edra = new EditText(activity);
		 edra.setSingleLine(true);
		 edra.setEllipsize(TextUtils.TruncateAt.END);
		 edra.setBackgroundResource(R.drawable.edits_background);

		 edra.setText(ocorrencia.getDataocorrencia());
		 edra.setEnabled(false);
		 edra.setTextColor(Color.parseColor("#000000"));
		 edra.setFocusable(false);
		 edra.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		layoutra.addView(txra);
		layoutra.addView(edra);

		int paddingleftrightdadospaimae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
		int paddingtopdadospaimae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
		LinearLayout layoutdadospaimae = new LinearLayout(activity);
		layoutdadospaimae.setPadding(paddingleftrightdadospaimae, paddingtopdadospaimae, paddingleftrightdadospaimae, 0);

		int paddinglayoutpaibottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
		LinearLayout layoutpai = new LinearLayout(activity);
		layoutpai.setOrientation(LinearLayout.VERTICAL);
		layoutpai.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutpai.setPadding(0, 0, paddinglayoutpaibottom, 0);
		}
		TextView txpai = new TextView(activity);
		txpai.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txpai.setText("Professor:");
		txpai.setSingleLine(true);
		txpai.setTextColor(Color.parseColor("#000000"));
		edpai = new EditText(activity);
		 edpai.setSingleLine(true);
		 edpai.setEllipsize(TextUtils.TruncateAt.END);
		 edpai.setBackgroundResource(R.drawable.edits_background);

		 edpai.setText(ocorrencia.getNomeprofessor());
		 edpai.setEnabled(false);
		 edpai.setTextColor(Color.parseColor("#000000"));
		 edpai.setFocusable(false);
		 edpai.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
	// Hidden spinner that replaces edpai in edit mode. The Editar handler fills it with just the
	// current user's name.
	spprofessor = new Spinner(activity);
	spprofessor.setBackgroundResource(R.drawable.campo_select);
	spprofessor.setVisibility(View.GONE);
	 
		layoutpai.addView(txpai);
		layoutpai.addView(edpai);
		layoutpai.addView(spprofessor);

		int paddingleftlayoutmae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
		LinearLayout layoutmae = new LinearLayout(activity);
		layoutmae.setOrientation(LinearLayout.VERTICAL);
		layoutmae.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		if(activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutmae.setPadding(paddingleftlayoutmae, 0, 0, 0);
		}
		else
		{
			layoutmae.setPadding(0, paddingleftlayoutmae, 0, 0);
		}
		TextView txmae = new TextView(activity);
		txmae.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txmae.setText("Ocorrência abrangente até:");
		txmae.setSingleLine(true);
		txmae.setEllipsize(TextUtils.TruncateAt.END);
		txmae.setTextColor(Color.parseColor("#000000"));
		edmae = new EditText(activity);
		 edmae.setSingleLine(true);
		 edmae.setEllipsize(TextUtils.TruncateAt.END);
		 edmae.setBackgroundResource(R.drawable.edits_background);

		 edmae.setText(ocorrencia.getDescricaoabrangencia());
		 edmae.setEnabled(false);
		 edmae.setTextColor(Color.parseColor("#000000"));
		 edmae.setFocusable(false);
		 edmae.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

		 // Edit-mode replacement for edmae. Reply tag 2 fills it from /Perfil, with a
		 // "Selecione..." placeholder at position 0.
		 spabrangencia = new Spinner(activity);
		spabrangencia.setBackgroundResource(R.drawable.campo_select);
		spabrangencia.setVisibility(View.GONE);
		layoutmae.addView(txmae);
		layoutmae.addView(edmae);
		layoutmae.addView(spabrangencia);

		// Only portrait is tested for; landscape and any other orientation value give the
		// side-by-side layout.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutdadospaimae.setOrientation(LinearLayout.VERTICAL);
			layoutdadosnomra.setOrientation(LinearLayout.VERTICAL);
		}
		else
		{		
			layoutdadospaimae.setOrientation(LinearLayout.HORIZONTAL); 
			layoutdadosnomra.setOrientation(LinearLayout.HORIZONTAL); 
		}
		layoutdadosnomra.addView(layoutnome);
		layoutdadosnomra.addView(layoutra);
		layoutmain.addView(layoutdadosnomra);

		layoutdadospaimae.addView(layoutpai);
		layoutdadospaimae.addView(layoutmae);
		layoutmain.addView(layoutdadospaimae);

		LinearLayout layouttipo = new LinearLayout(activity);
		layouttipo.setOrientation(LinearLayout.HORIZONTAL);
		layouttipo.setPadding(paddingleftrightdadospaimae, paddingtopdadospaimae, paddingleftrightdadospaimae, 0);

		LinearLayout layouttipoco = new LinearLayout(activity);
		layouttipoco.setOrientation(LinearLayout.VERTICAL);
		layouttipoco.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		layouttipoco.setPadding(0, 0, 0, 0);

		TextView txtipo = new TextView(activity);
		txtipo.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txtipo.setText("Tipo da Ocorrência:");
		txtipo.setSingleLine(true);
		txtipo.setTextColor(Color.parseColor("#000000"));
		edtipo = new EditText(activity);

		 edtipo.setSingleLine(true);
		 edtipo.setEllipsize(TextUtils.TruncateAt.END);
		 edtipo.setBackgroundResource(R.drawable.edits_background);

		 edtipo.setText(ocorrencia.getTipoocorrencia());
		 edtipo.setEnabled(false);
		 edtipo.setTextColor(Color.parseColor("#000000"));
		 edtipo.setFocusable(false);
		 edtipo.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

		 // Edit-mode replacement for edtipo. populaTipoOcorrencia fills it in the same order as
		 // the type list cached in Usuario, which save and validaTipoAbrang rely on when they
		 // index that list.
		 sptipo = new Spinner(activity);
		sptipo.setBackgroundResource(R.drawable.campo_select);
		sptipo.setVisibility(View.GONE);

		layouttipoco.addView(txtipo);
		layouttipoco.addView(edtipo);
		layouttipoco.addView(sptipo);

		LinearLayout layoutaux = new LinearLayout(activity);
		layoutaux.setOrientation(LinearLayout.VERTICAL);
		layoutaux.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		layoutaux.setPadding(paddingleftlayoutmae, 0, 0, 0);
		layouttipo.addView(layouttipoco);
		layoutmain.addView(layouttipo);

		LinearLayout layoutdescricao = new LinearLayout(activity);
		layoutdescricao.setOrientation(LinearLayout.VERTICAL);
		layoutdescricao.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		layoutdescricao.setPadding(paddinglefttxdados, paddingtopbottomtxdados, paddinglefttxdados, paddingtopbottomtxdados);

		TextView txdescricao = new TextView(activity);
		txdescricao.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txdescricao.setText("Descrição da Ocorrência:");
		txdescricao.setSingleLine(true);
		txdescricao.setTextColor(Color.parseColor("#000000"));	
		// The view-mode description is not focusable, so its text cannot be typed into.
		// editardescricao, pre-filled with the same text, takes its place when editing, and its
		// content is what gets saved.
		eddescricao = new EditText(activity);
		 eddescricao.setBackgroundResource(R.drawable.edits_background);

		 eddescricao.setText(ocorrencia.getDescricaoocorrencia());
		 eddescricao.setFocusable(false);
		 eddescricao.setTextColor(Color.parseColor("#000000"));
		 eddescricao.setLines(3);
		 eddescricao.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

		 editardescricao= new EditText(activity);
		 editardescricao.setBackgroundResource(R.drawable.edits_background);
			 editardescricao.setText(ocorrencia.getDescricaoocorrencia());
			 editardescricao.setVisibility(View.GONE);
			 editardescricao.setTextColor(Color.parseColor("#000000"));
			 editardescricao.setLines(3);
			 editardescricao.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			layoutdescricao.addView(txdescricao);
			layoutdescricao.addView(eddescricao);
			layoutdescricao.addView(editardescricao);
			layoutmain.addView(layoutdescricao);

			int paddinglefttxlista = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
			int paddingtoplista = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());

			txlista = new TextView(activity);

			txlista.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextsecundario));
			txlista.setSingleLine(true);
			txlista.setEllipsize(TextUtils.TruncateAt.END);
			txlista.setText("Lista de Alunos");
			txlista.setTextColor(Color.parseColor("#017eba"));
			txlista.setPadding(paddinglefttxlista, 0, 0, 5);
			layoutmain.addView(txlista);

			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// arrayAlunoAdd starts with every student of the occurrence in both the tablet and
			// phone branches, so a save with no list changes sends the same students back.
			arrayAlunoAdd=new ArrayList<Aluno>();
			layoutmaisocorrencia = new LinearLayout(activity);
			layoutmaisocorrencia.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutmaisocorrencia.setPadding(paddinlayouttopomain, 0, paddinlayouttopomain, paddinlayouttopomain);
			layoutmaisocorrencia.setOrientation(LinearLayout.VERTICAL);

			// Tablets inflate a table-style list whose rows come from the layoutaluno layout.
			// Phones build the same data in code as stacked text lines under a blue "Alunos"
			// title.
			if(TipoDevice.isTablet(activity)){
							layoutlista = (LinearLayout)inflater.inflate(R.layout.fragmentlistaalunos, null);
							layoutlista.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
							layoutlista.setPadding(paddinlayouttopomain, 0, paddinlayouttopomain, paddinlayouttopomain);
							layoutcorpoocorrencia =(LinearLayout) layoutlista.findViewById(R.id.layoutcorpocorrencia);
							for(int i=0; i<ocorrencia.getArrayAlunoSize(); i++){
					
								Aluno a = ocorrencia.getAluno(i);
								arrayAlunoAdd.add(a);

								LinearLayout layoutaluno = (LinearLayout)inflater.inflate(R.layout.layoutaluno, null);
								layoutaluno.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

								TextView tvTur = (TextView)layoutaluno.findViewById(R.id.tvTur);
								TextView tvTip = (TextView)layoutaluno.findViewById(R.id.tvTip);
								TextView tvNCha = (TextView)layoutaluno.findViewById(R.id.tvNCha);
								TextView tvRaND = (TextView)layoutaluno.findViewById(R.id.tvRaND);
								TextView tvAluno = (TextView)layoutaluno.findViewById(R.id.tvAluno);

								tvTur.setText(a.getDescricaoturma());
								tvTur.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

								tvTip.setText(a.getNometipoensino());
								tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

								tvNCha.setText(String.valueOf(a.getNumerochamada()));
								tvNCha.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

								// The RA is shown as number, digit and state joined as
								// number-digit/state; for example 12345, 6 and AB display as
								// "12345-6/AB".
								tvRaND.setText(a.getRa()+"-"+a.getDigitora()+"/"+a.getUfRA());
								tvRaND.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));

								tvAluno.setText(a.getNome());
								tvAluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
								// Rows alternate backgrounds by index: even indices use
								// list_item_selector3 and odd ones list_item_selector2.
								// desenhaAluno continues the same pattern for students added
								// later.
								if(i%2==0)
								{
									layoutaluno.setBackgroundResource(R.drawable.list_item_selector3);
								}
								else
								{
									layoutaluno.setBackgroundResource(R.drawable.list_item_selector2);
								}
				
								layoutcorpoocorrencia.addView(layoutaluno);
							}
							layoutmain.addView(layoutlista);
						}
		else{
			layoutlista = new LinearLayout(activity);
			layoutlista.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutlista.setPadding(paddinlayouttopomain, 0, paddinlayouttopomain, paddinlayouttopomain);
			layoutlista.setOrientation(LinearLayout.VERTICAL);
			
			layoutcorpoocorrencia = new LinearLayout(activity);
			layoutcorpoocorrencia.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutcorpoocorrencia.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout layouttitulo = new LinearLayout(activity);
			layouttitulo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			layouttitulo.setBackgroundColor(activity.getResources().getColor(R.color.blue_color));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			
			TextView tvtitulo = new TextView(activity);
			tvtitulo.setText("Alunos");
			tvtitulo.setGravity(Gravity.CENTER_HORIZONTAL);
			tvtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextview));
			tvtitulo.setPadding(5, 5, 5, 5);
			tvtitulo.setLayoutParams(params);
			tvtitulo.setTextColor(Color.parseColor("#ffffff"));
			layouttitulo.addView(tvtitulo);
			layoutlista.addView(layouttitulo);
			
			for(int i=0; i<ocorrencia.getArrayAlunoSize(); i++){
				
				Aluno a = ocorrencia.getAluno(i);
				arrayAlunoAdd.add(a);

				LinearLayout layoutaluno = new LinearLayout(activity);
				layoutaluno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				layoutaluno.setOrientation(LinearLayout.VERTICAL);
				layoutaluno.setPadding(5, 5, 5, 5);
				
				TextView tvTur = new TextView(activity);
				TextView tvTip = new TextView(activity);
				TextView tvNCha = new TextView(activity);
				TextView tvRaND = new TextView(activity);
				TextView tvAluno = new TextView(activity);

				tvNCha.setText(String.valueOf(a.getNumerochamada()));
				tvNCha.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
				layoutaluno.addView(tvNCha);
				
				tvAluno.setText(a.getNome());
				tvAluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
				layoutaluno.addView(tvAluno);
				
				tvTip.setText(a.getNometipoensino());
				tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
				layoutaluno.addView(tvTip);

				tvTur.setText(a.getDescricaoturma());
				tvTur.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
				layoutaluno.addView(tvTur);

				tvRaND.setText(a.getRa()+"-"+a.getDigitora()+"/"+a.getUfRA());
				tvRaND.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
				layoutaluno.addView(tvRaND);
				
				
				if(i%2==0)
				{
					layoutaluno.setBackgroundResource(R.drawable.list_item_selector3);
				}
				else
				{
					layoutaluno.setBackgroundResource(R.drawable.list_item_selector2);
				}

				layoutcorpoocorrencia.addView(layoutaluno);
			}
			
			layoutlista.addView(layoutcorpoocorrencia);
			layoutmain.addView(layoutlista);
		}
		

		// A ScrollView takes a single child, so the whole body is gathered in layoutmain first and
		// then wrapped.
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(layoutmain);

		LinearLayout layoutraiz = new LinearLayout(activity);
		layoutraiz.setOrientation(LinearLayout.VERTICAL);
		layoutraiz.addView(layouttopo);
		layoutraiz.addView(scroll);

		// Switches the dialog into edit mode. It starts loading types and reach options, shows the
		// editors, hides the read-only list and inflates the student search-and-add panel.
		bteditar.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Occurrence types are cached in the Usuario singleton, and the server is asked
				// (tag 0) only when that cache is empty. Both paths end in populaTipoOcorrencia,
				// which requests /Perfil. The progress started here is ended in the tag 2 reply.
				if(Usuario.getInstance().retornaTipoOcorrencia().size() == 0){
					connectHandler.startProgress();
					connectHandler.openConnectionGet("/TipoOcorrencia/ListaTipoOcorrencia", 0, null);		
				}
				else{
					connectHandler.startProgress();
					populaTipoOcorrencia(Usuario.getInstance().retornaTipoOcorrencia());
				}

				// The professor spinner gets one entry, the logged-in user's name. It only
				// replaces the read-only field and is not read when saving.
				adapterProfessor = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
				adapterProfessor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapterProfessor.add(Usuario.getInstance().getName());
				spprofessor.setAdapter(adapterProfessor);
				
				// Each read-only field is hidden and its editor shown. Editar also hides itself,
				// so the panel below is inflated and added only once per dialog.
				eddescricao.setVisibility(View.GONE);
				editardescricao.setVisibility(View.VISIBLE);
				edpai.setVisibility(View.GONE);
				spprofessor.setVisibility(View.VISIBLE);
				edmae.setVisibility(View.GONE);
				spabrangencia.setVisibility(View.VISIBLE);
				edtipo.setVisibility(View.GONE);
				sptipo.setVisibility(View.VISIBLE);
				btexcluir.setVisibility(View.GONE);
				bteditar.setVisibility(View.GONE);
				btgravar.setVisibility(View.VISIBLE);
				txlista.setText("Aluno");

				// The original list is hidden, and its students are redrawn in the panel's lalunos
				// container, where each row can be removed.
				layoutlista.setVisibility(View.GONE);
				layoutAddAluno=(LinearLayout) inflater.inflate(R.layout.layout_cad_aluno, null);
				layoutmain.addView(layoutAddAluno);

				laycadastro = (LinearLayout)layoutAddAluno.findViewById(R.id.laycadastro);
				lcel = (LinearLayout)layoutAddAluno.findViewById(R.id.llistacel);
				edaluno = (EditText) layoutAddAluno.findViewById(R.id.edaluno);
				edRA = (EditText) layoutAddAluno.findViewById(R.id.edra);
				eddigra = (EditText) layoutAddAluno.findViewById(R.id.eddigra);
				edufra = (EditText) layoutAddAluno.findViewById(R.id.edufra);
				spturma = (Spinner)layoutAddAluno.findViewById(R.id.spturma);

				Button btpesquisar = (Button) layoutAddAluno.findViewById(R.id.btpesquisar);
				btaluno = (Button)layoutAddAluno.findViewById(R.id.btaluno);

				// Adds only a student chosen through search. populaAluno fills the four fields
				// together, and an empty class spinner means nothing is selected, since
				// zerarSpinner empties it. What is added is this.aluno, not the typed text.
				btaluno.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!edaluno.getText().toString().equals("") && !edRA.getText().toString().equals("")
								&& !eddigra.getText().toString().equals("") && !edufra.getText().toString().equals("")){
							if(spturma.getCount() == 0){
								AlertFactory.constroealertaerro("Ops!", "Selecione uma turma!", activity).show();
							}
							else{
								populaListaAluno(aluno);
							}
						}
						else{
							AlertFactory.constroealertaerro("Ops!", "Selecione um aluno através da pesquisa!", activity).show();
						}
					}

				});

				// A delete key in the name field drops the chosen student: it clears the RA fields
				// and the class list, so btaluno refuses until a new search. Returning false lets
				// the key still delete the character. The listener fires for both key down and key
				// up.
				edaluno.setOnKeyListener(new OnKeyListener(){

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_DEL){
							edRA.setText("");
							eddigra.setText("");
							edufra.setText("");
							zerarSpinner(spturma);
						}

						return false;
					}                                       

				});  

				// Same rule from the RA side: deleting in the RA field clears the name, digit,
				// state and class list, forcing a new search before adding.
				edRA.setOnKeyListener(new OnKeyListener(){

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_DEL){
							edaluno.setText("");
							eddigra.setText("");
							edufra.setText("");
							zerarSpinner(spturma);
						}

						return false;
					}                                       

				});  
				
				btpesquisar.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The search runs when either the name or the RA has at least 4
						// characters. For example, name "Ana" with an empty RA is refused, while
						// "Anna" is accepted.
						if(edaluno.getText().toString().length()<4 && edRA.getText().toString().length()<4){
							AlertFactory.constroealertaerro("Alerta!", "Digite o nome ou RA do aluno",activity).show();
						}
						else{

							
							Calendar.getInstance();


							List<NameValuePair> parametros = new ArrayList<NameValuePair>();
							// The date comes from the read-only date field, so the search is tied
							// to the occurrence's own date and school code, not to today's date.
							parametros.add(new BasicNameValuePair("DataOcorrencia", edra.getText().toString()));
							parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(ocorrencia.getCodigoescola())));
							parametros.add(new BasicNameValuePair("NomeAluno", edaluno.getText().toString()));
							parametros.add(new BasicNameValuePair("Ra", edRA.getText().toString()));
							// The reply arrives as tag 3. The progress dialog is kept so that a
							// profile change detected during the session check can dismiss it.
							progressDialog = connectHandler.startProgress();
							connectHandler.openConnectionGet("/Alunos/ConsultarAlunosAutoCompletar", 3, parametros);
						}
					}

				});

				lalunos = (LinearLayout)layoutAddAluno.findViewById(R.id.lalunos);

				// Tablets show the llista container and hide the phone one; phones only make
				// llistacel visible.
				if(TipoDevice.isTablet(activity)){
					layoutAddAluno.findViewById(R.id.llista).setVisibility(View.VISIBLE);
					lcel.setVisibility(View.GONE);
				}
				else{
					layoutAddAluno.findViewById(R.id.llistacel).setVisibility(View.VISIBLE);
				}

				// Draws the occurrence's existing students into the editable list with the tablet
				// or phone row layout. Each row gets a confirm-to-remove handler like the one
				// desenhaAluno attaches to new rows.
				for(int i=0; i<ocorrencia.getArrayAlunoSize(); i++){

					LinearLayout laluno;
					if(TipoDevice.isTablet(activity)){
						laluno = (LinearLayout)inflater.inflate(R.layout.layout_aluno, null);
					}
					else{
						laluno = (LinearLayout)inflater.inflate(R.layout.layout_aluno_cel, null);
					}
					final Aluno a = ocorrencia.getAluno(i);	 

					TextView tvchamada = (TextView)laluno.findViewById(R.id.tvchamada);
					tvchamada.setText(String.valueOf(a.getNumerochamada()));

					TextView tvsituacao = (TextView)laluno.findViewById(R.id.tvsituacao);

					TextView tvnome = (TextView)laluno.findViewById(R.id.tvnome);
					tvnome.setText(a.getNome());

					TextView tvra = (TextView)laluno.findViewById(R.id.tvra);
					tvra.setText(a.getRa());

					TextView tvtipo = (TextView)laluno.findViewById(R.id.tvtipo);
					tvtipo.setText(a.getNometipoensino());

					TextView tvturma = (TextView)laluno.findViewById(R.id.tvturma);
					tvturma.setText(a.getDescricaoturma());

					lalunos.addView(laluno);

					if(i%2==0)
					{
						laluno.setBackgroundResource(R.drawable.list_item_selector3);
					}
					else
					{
						laluno.setBackgroundResource(R.drawable.list_item_selector2);
					}

					final LinearLayout layoutaluno = laluno;
					// Tapping a row asks for confirmation. Ok removes the entry with the same
					// codigoaluno from arrayAlunoAdd and empties the row's views; the empty row
					// container itself stays in lalunos.
					laluno.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							AlertDialog.Builder alertaerro = new AlertDialog.Builder(activity);
							alertaerro.setTitle("Atenção!");
							alertaerro.setMessage("Confirme para excluir o aluno selecionado");

							alertaerro.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,int which) {
									for(int i=0; i<arrayAlunoAdd.size(); i++){
										if(a.getCodigoaluno() == arrayAlunoAdd.get(i).getCodigoaluno()){
											arrayAlunoAdd.remove(i);
											layoutaluno.removeAllViews();
										}
									}
									if(arrayAlunoAdd.size()==0){
									}
								}
							});
							AlertDialog alerta = alertaerro.create();
							alerta.show();
						}

					});

				}
			}
		});
		
		// Validates the edit form, copies the chosen type, reach and description into the
		// read-only fields and the occurrence model, and sends the whole occurrence, student list
		// included, with a PUT.
		btgravar.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				// Checks only that the reach spinner is past its "Selecione..." placeholder and
				// that the edited description is not empty.
				if(spabrangencia.getSelectedItemPosition() == 0 || editardescricao.getText().toString().equals("")){
					AlertFactory.constroealertaerro("Ops!", "Descrição, Tipo e Abrângencia são obrigatórios", activity).show();
				}
				else{
					// A save needs at least one student. Removing every row, or starting from an
					// occurrence with no students, ends here.
					if(arrayAlunoAdd.size()==0){
						AlertFactory.constroealertaerro("Ops!", "Nenhum aluno adicionado", activity).show();
					}
					else{
						try{
							JSONObject jsonenvio = new JSONObject();

							jsonenvio.put("codigoOcorrencia", ocorrencia.getCodigo());
							jsonenvio.put("dataOcorrencia", edra.getText().toString());
							jsonenvio.put("descricaoOcorrencia", editardescricao.getText().toString());
							jsonenvio.put("codigoEscola", ocorrencia.getCodigoescola());
							// Indexing the Usuario type list by the spinner position works because
							// populaTipoOcorrencia built sptipo's adapter from that same list, in
							// the same order.
							jsonenvio.put("codigoTipoOcorrencia", Usuario.getInstance().getTipoOcorrencia(sptipo.getSelectedItemPosition()).getCodigoTipoOcorrencia());
							// The read-only field and the model get the new type before the
							// request is sent, so they hold it whatever the server replies. The
							// description and reach are updated the same way below.
							edtipo.setText(Usuario.getInstance().getTipoOcorrencia(sptipo.getSelectedItemPosition()).getNomeTipoOcorrencia());
							ocorrencia.setTipoocorrencia(Usuario.getInstance().getTipoOcorrencia(sptipo.getSelectedItemPosition()).getNomeTipoOcorrencia());
							ocorrencia.setCodigotipocorrencia(Usuario.getInstance().getTipoOcorrencia(sptipo.getSelectedItemPosition()).getCodigoTipoOcorrencia());
							eddescricao.setText(editardescricao.getText().toString());
							jsonenvio.put("cpfProfessor", ocorrencia.getCpfprofessor());
							// Position 0 of the spinner is the "Selecione..." placeholder
							jsonenvio.put("codigoAbrangencia", String.valueOf(arrayAbrangencia.get(spabrangencia.getSelectedItemPosition()-1).getComportamento()));
							edmae.setText(arrayAbrangencia.get(spabrangencia.getSelectedItemPosition()-1).getNome());
							ocorrencia.setCodigoabrangencia(arrayAbrangencia.get(spabrangencia.getSelectedItemPosition()-1).getComportamento());
							// Each student goes out with code, name and class code. The class code
							// is the one chosen in populaListaAluno for added students, or the one
							// already on the seeded students.
							JSONArray jsonarrayenvio = new JSONArray();

							for(int i=0; i< arrayAlunoAdd.size(); i++){
								Aluno aluno = arrayAlunoAdd.get(i);
								JSONObject jsonitem = new JSONObject();
								jsonitem.put("CodigoAluno", aluno.getCodigoaluno());
								jsonitem.put("NomeAluno", aluno.getNome());
								jsonitem.put("codigoTurma", aluno.getCodigoturma());

								jsonarrayenvio.put(jsonitem);
							}
							jsonenvio.put("listaAluno", jsonarrayenvio);
							// Logs the outgoing payload as JSON indented by two spaces.
							Log.i(getClass().getName(), jsonenvio.toString(2));
							progressDialog = connectHandler.startProgress();
							// The reply arrives as tag 4; progressDialog is kept for the
							// session-change handler.
							connectHandler.openConnectionPutJson("/Ocorrencia", 4, jsonenvio);	
						}catch(JSONException e){
							e.printStackTrace();
							AlertFactory.constroealertaerro("Ops!", "Houve um erro ao construir a ocorrência!", activity).show();
						}
					}
				}
			}
		});

		// Asks for confirmation and then deletes the whole occurrence on the server. Closing the
		// dialog and reloading the list wait for the tag 1 reply.
		btexcluir.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(v.getContext());
				alertBuilder.setTitle("Atenção!");
				alertBuilder.setMessage("Deseja realmente excluir a ocorrência?");
				alertBuilder.setPositiveButton("Sim", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The occurrence is identified only by its code. The delete reply comes
						// back as tag 1, which ends this progress.
						List<NameValuePair> parametros = new ArrayList<NameValuePair>();
						parametros.add(new BasicNameValuePair("CodigoOcorrencia", String.valueOf(ocorrencia.getCodigo())));
						connectHandler.startProgress();
						connectHandler.deletar("/Ocorrencia", 1, parametros);
					}

				});
				// Não has an empty handler because an AlertDialog button already dismisses the
				// confirmation on its own.
				alertBuilder.setNegativeButton("Não", new android.content.DialogInterface.OnClickListener() {			

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alert2 = alertBuilder.create();
				alert2.show();
			}

		});

		// Touching outside does not close the dialog, so an edit in progress is not lost by a
		// stray tap; Fechar and a successful delete close it.
		alertbuilder.setView(layoutraiz);
		alert = alertbuilder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		
		// Runs after show(), so the window now displayed is stretched to the full screen width
		// while its height follows the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alert.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	
	/**
	 * Gives the spinner a new empty adapter, so getCount() becomes 0. btaluno reads that as "no
	 * class selected", which blocks adding until a new search fills the spinner again.
	 */
	public void zerarSpinner(Spinner spinner)
	{
		ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Sends each reply to its handling by the tag given when the request was opened. A missing key
	 * in the reply throws JSONException to the caller, which can skip the endProgress call of that
	 * case.
	 */
	@Override
	public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException {
		JSONArray jsonarraylista;
		switch(tag){

		case 1: //Delete
			// Progress is ended before either result alert is shown.
			connectHandler.endProgress();

			if(error){
				AlertFactory.constroealertaerro("Atenção!", "Não foi possível excluir a ocorrência.",activity).show();
			}else{
				// After a successful delete the fragment reloads its list, given the deleted code,
				// and this dialog closes.
				AlertFactory.constroealertaerro("Sucesso!", "A ocorrência foi excluida!",activity).show();
				fragmentRegistroOcorrencias.recarregarLista(ocorrencia.getCodigo());
				alert.cancel();
			}
			break;

		case 4: //Registrar Ocorrencia - Put
			// Shows the Message field of the reply and hands AlertFactory this dialog, the
			// occurrence, the class and the fragment. The error flag is not read in this case.
			AlertFactory.constroealertaerroOcorrencia("Aviso!", retorno.getString("Message"), activity, alert, ocorrencia, turma, fragmentRegistroOcorrencias).show();
			connectHandler.endProgress();
			break;

		case 0: //Tipo Ocorrencia
			// Appends each type to the singleton cache. Editar requests this list only when the
			// cache is empty, so this path does not create duplicates.
			jsonarraylista = retorno.getJSONArray("Lista");
			for(int i=0; i<jsonarraylista.length(); i++){
				JSONObject jsonitem = jsonarraylista.getJSONObject(i);
				Usuario usuario = Usuario.getInstance();
				TipoOcorrencia tipoOcorrencia = new TipoOcorrencia(jsonitem.getInt("CodigoTipoOcorrencia"), jsonitem.getString("NomeTipoOcorrencia"));
				usuario.adicionarTipoOcorrencia(tipoOcorrencia);
			}
			// Continues the chain started by Editar: filling the type spinner also triggers the
			// /Perfil request.
			populaTipoOcorrencia(Usuario.getInstance().retornaTipoOcorrencia());
			break;

		case 2: // LISTA DE PERFIL

			// Position 0 of the adapter is the placeholder, followed by the profiles in reply
			// order. For example, with profiles A and B, the spinner shows Selecione..., A, B,
			// while arrayAbrangencia holds A, B.
			arrayAbrangencia = new ArrayList<Perfil>();
			adapterAbrangencia=new ArrayAdapter(activity,android.R.layout.simple_spinner_item);
			adapterAbrangencia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapterAbrangencia.add("Selecione...");
			jsonarraylista = retorno.getJSONArray("Lista");
			for(int i=0; i<jsonarraylista.length(); i++){
				JSONObject jsonitem = jsonarraylista.getJSONObject(i);
				Perfil perfil = new Perfil(jsonitem.getInt("Codigo"),jsonitem.getString("Descricao"));
				arrayAbrangencia.add(perfil);
				adapterAbrangencia.add(perfil.getNome());
			}
			spabrangencia.setAdapter(adapterAbrangencia);
			// With exactly one profile it is preselected at position 1, so the user does not have
			// to pick it.
			if(arrayAbrangencia.size()==1){
				spabrangencia.setSelection(1);
			}
			// validaTipoAbrang needs both spinners filled. The type adapter is always set before
			// /Perfil is requested, so it is ready here; then the progress opened by Editar ends.
			validaTipoAbrang();
			connectHandler.endProgress();
			break;

		case 3: //Buscar Aluno
			// Builds each found student with code, name and RA parts, then attaches every class
			// listed for that student.
			jsonarraylista = retorno.getJSONArray("Lista");

			ArrayList<Aluno> arrayAluno = new ArrayList<Aluno>();
			for(int i=0; i<jsonarraylista.length(); i++){
				JSONObject jsonitem = jsonarraylista.getJSONObject(i);
				Aluno aluno = new Aluno(jsonitem.getInt("CodigoAluno"), 
						jsonitem.getString("NomeAluno"), jsonitem.getString("NumeroRa"),
						jsonitem.getString("DigitoRa"), jsonitem.getString("UfRa"));

				// Classes are added in reply order. populaAluno later lists them in the spinner in
				// that order, and populaListaAluno maps the spinner position back to them.
				JSONArray jsonarrayTurma = jsonitem.getJSONArray("Turmas");
				for(int j=0; j<jsonarrayTurma.length(); j++){
					JSONObject jsonObject = jsonarrayTurma.getJSONObject(j);
					Turma turma = new Turma(jsonObject.getInt("CodigoTurma"), jsonObject.getInt("CodigoTipoEnsino"), jsonObject.getString("DescricaoTurma"), jsonObject.getString("DescricaoTipoEnsino"), jsonObject.getInt("NumeroAluno"));
					aluno.addTurma(turma);
				}
				arrayAluno.add(aluno);
			}
			connectHandler.endProgress();
			// The search progress ends, and the results go to AlertSelecaoAluno together with this
			// instance.
			AlertSelecaoAluno alertSelecaoAluno = new AlertSelecaoAluno();
			alertSelecaoAluno.constroeAlertSelecaoAluno(activity, arrayAluno, this);
			break;

		}
	}

	/**
	 * Adds the student picked by search unless one with the same codigoaluno is already listed. It
	 * fills in the chosen class details, draws the row and clears the pending pick.
	 */
	public void populaListaAluno(Aluno aluno) {
		boolean alunonovo=true;
		int quantidade = arrayAlunoAdd.size();
		for(int i=0; i<quantidade;i++)
		{			
			// The whole list is scanned without stopping early. For example, with codes 10 and 12
			// listed, adding 12 sets alunonovo to false, and the duplicate alert is shown instead.
			if(aluno.getCodigoaluno() == arrayAlunoAdd.get(i).getCodigoaluno())
			{
				alunonovo=false;
			}
		}
		if(alunonovo)
		{
			// The spinner position maps straight into the student's class list because populaAluno
			// filled the adapter from that list in the same order.
			Turma turma = aluno.getTurma(spturma.getSelectedItemPosition());
			aluno.setCodigoturma(turma.getCodigoturma());
			aluno.setNometipoensino(turma.getTipoensino());
			aluno.setDescricaoturma(turma.getTurma());
			aluno.setNumerochamada(turma.getNumeroaluno());
			arrayAlunoAdd.add(aluno);
			desenhaAluno(aluno);
			// Clears the pending pick. btaluno still needs the fields to be filled again, and
			// desenhaAluno empties them.
			this.aluno = null;
		}
		else
		{
			AlertFactory.constroealertaerro("Ops!", "Aluno já cadastrado!", activity).show();
		}
	}

	/**
	 * Stores the chosen student for btaluno and fills the name, RA, digit and state fields. It
	 * also loads the class spinner with the student's classes, in order, which populaListaAluno
	 * relies on to map the selection back.
	 */
	public void populaAluno(Aluno aluno){
			this.aluno = aluno;
			edaluno.setText(aluno.getNome());
			edRA.setText(aluno.getRa());
			eddigra.setText(aluno.getDigitora());
			edufra.setText(aluno.getUfRA());
			ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for(int i=0; i<aluno.getArrayTurmaSize(); i++){
				Turma turma = aluno.getTurma(i);
				adapter.add(turma.getTurma());
			}
			spturma.setAdapter(adapter);
	}

	/**
	 * Draws one newly added student into the editable list, with a tablet row from layout_aluno or
	 * a phone row built in code. It attaches the same confirm-to-remove handler as the existing
	 * rows, then clears the search fields for the next add.
	 */
	public void desenhaAluno(Aluno aluno){
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout laluno;
		if(TipoDevice.isTablet(activity)){
			laluno = (LinearLayout)inflater.inflate(R.layout.layout_aluno, null);
			laluno.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tvchamada = (TextView)laluno.findViewById(R.id.tvchamada);
			tvchamada.setText(String.valueOf(aluno.getNumerochamada()));

			TextView tvsituacao = (TextView)laluno.findViewById(R.id.tvsituacao);
			tvsituacao.setText(aluno.getStatus());

			TextView tvnome = (TextView)laluno.findViewById(R.id.tvnome);
			tvnome.setText(aluno.getNome());

			TextView tvra = (TextView)laluno.findViewById(R.id.tvra);
			tvra.setText(aluno.getRa());

			TextView tvtipo = (TextView)laluno.findViewById(R.id.tvtipo);
			tvtipo.setText(aluno.getNometipoensino());	

			TextView tvturma = (TextView)laluno.findViewById(R.id.tvturma);
			tvturma.setText(aluno.getDescricaoturma());

			// Runs after the student is appended, so size minus one is the new row's index. For
			// example, with two students already listed, the third makes size 3, odd, giving
			// selector3 just as even index 2 does in the initial list.
			if(arrayAlunoAdd.size()%2==1)
			{
				laluno.setBackgroundResource(R.drawable.list_item_selector3);
			}
			else
			{
				laluno.setBackgroundResource(R.drawable.list_item_selector2);
			}
			lalunos.addView(laluno);
		}
		else{
			laluno = new LinearLayout(activity);
			laluno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			laluno.setOrientation(LinearLayout.VERTICAL);
			laluno.setPadding(5, 5, 5, 5);
			
			TextView tvTur = new TextView(activity);
			TextView tvTip = new TextView(activity);
			TextView tvNCha = new TextView(activity);
			TextView tvRaND = new TextView(activity);
			TextView tvAluno = new TextView(activity);
			
			tvNCha.setText(String.valueOf(aluno.getNumerochamada()));
			tvNCha.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			laluno.addView(tvNCha);
			
			tvAluno.setText(aluno.getNome());
			tvAluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			laluno.addView(tvAluno);
			
			tvRaND.setText(aluno.getRa()+"-"+aluno.getDigitora()+"/"+aluno.getUfRA());
			tvRaND.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			laluno.addView(tvRaND);
			
			tvTip.setText(aluno.getNometipoensino());
			tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			laluno.addView(tvTip);

			tvTur.setText(aluno.getDescricaoturma());
			tvTur.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextedit));
			laluno.addView(tvTur);

			if(arrayAlunoAdd.size()%2==1)
			{
				laluno.setBackgroundResource(R.drawable.list_item_selector3);
			}
			else
			{
				laluno.setBackgroundResource(R.drawable.list_item_selector2);
			}
			lalunos.addView(laluno);
		}


		final LinearLayout layoutaluno = laluno;
		// Confirming with Ok removes the list entry with this student's codigoaluno and empties
		// the row, so the student is no longer sent on save.
		laluno.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertaerro = new AlertDialog.Builder(activity);
				alertaerro.setTitle("Atenção!");
				alertaerro.setMessage("Confirme para excluir o aluno selecionado");

				alertaerro.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int which) {
						for(int i=0; i<arrayAlunoAdd.size(); i++){
							if(aluno.getCodigoaluno() == arrayAlunoAdd.get(i).getCodigoaluno()){
								arrayAlunoAdd.remove(i);
								layoutaluno.removeAllViews();
							}
						}
						if(arrayAlunoAdd.size()==0){
						}
					}
				});
				AlertDialog alerta = alertaerro.create();
				alerta.show();
			}

		});

		// Empties the search fields and the class spinner, so the same pick cannot be added again
		// without a new search.
		edaluno.setText("");
		edufra.setText("");
		eddigra.setText("");
		edRA.setText("");
		zerarSpinner(spturma);
	}

	/**
	 * Preselects the occurrence's current type and reach in the edit spinners by matching codes.
	 * If codes repeat, the last match wins; with no match, the spinner keeps its current
	 * selection.
	 */
	public void validaTipoAbrang(){
		for(int i=0; i<Usuario.getInstance().getArrayTipoOcorrenciaSize(); i++){
			if(ocorrencia.getCodigotipocorrencia() == Usuario.getInstance().getTipoOcorrencia(i).getCodigoTipoOcorrencia()){
				sptipo.setSelection(i);
			}
		}
		for(int i=0; i<arrayAbrangencia.size(); i++){
			if(ocorrencia.getCodigoabrangencia() == arrayAbrangencia.get(i).getComportamento()){
				// The +1 skips the placeholder. For example, if the occurrence's reach code
				// matches arrayAbrangencia entry 2, the spinner is set to position 3.
				spabrangencia.setSelection(i+1);
			}
		}
	}

	/**
	 * Fills the type spinner with the type names in list order, then requests the reach profiles
	 * (tag 2). That ordering guarantees sptipo has its adapter before validaTipoAbrang runs in the
	 * tag 2 reply.
	 */
	public void populaTipoOcorrencia(ArrayList<TipoOcorrencia> tipoOcorrenciaArrayList) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int i=0; i<tipoOcorrenciaArrayList.size(); i++){
			arrayList.add(tipoOcorrenciaArrayList.get(i).getNomeTipoOcorrencia());
		}
		ArrayAdapter tipoAdapter = new ArrayAdapter(activity, R.layout.spinner_goe, arrayList);
		tipoAdapter.setDropDownViewResource(R.layout.spinner_goe);
		sptipo.setAdapter(tipoAdapter);
		// The progress started in Editar stays open through this request and is ended in the tag 2
		// reply.
		connectHandler.openConnectionGet("/Perfil", 2, null);	
	
	}

	/**
	 * Opens AlertSessao with this object as the session-control target, so the login result comes
	 * back to the two methods below.
	 */
	@Override
	public void tokenExpirado(JSONObject retorno) {
		new AlertSessao(activity, this);
	}

	/**
	 * Takes no action when the login comes back with the same profile.
	 */
	@Override
	public void controlarLoginPerfilIgual() throws JSONException {
	}

	/**
	 * Dismisses the last search or save progress dialog if one was stored, then lets AlertSessao
	 * load the different profile.
	 */
	@Override
	public void controlarLoginPerfilDiferente() throws JSONException {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		AlertSessao.carregarPerfilDiferente(activity);
	}

}
