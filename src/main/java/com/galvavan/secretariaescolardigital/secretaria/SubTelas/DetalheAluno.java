/*
 * Builds and immediately shows a full-width, read-only dialog describing one student, assembled
 * entirely in code. The constructor stores the activity, the Aluno and the Turma, then calls
 * constroeDetalheAluno. That method builds a fixed header row (title, Resumo button, Fechar link)
 * and a scrolling body with name, RA, parents' names and the guardians list, then creates the
 * AlertDialog and widens its window. The alert field links the build and the later click: it is
 * assigned when the dialog is created and read by the Fechar handler. The Resumo button passes the
 * same three objects on to DetalheAlunoFreqOcorAval.
 */
package com.galvavan.secretariaescolardigital.secretaria.SubTelas;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterParente;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ListenerScrollInterno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

public class DetalheAluno {
    private Activity activity;
    private Aluno aluno;
    /**
     * Assigned only inside constroeDetalheAluno, right before show(). The Fechar listener reads it
     * when tapped, which is after that assignment because nothing can be tapped before the dialog
     * is shown.
     */
    private AlertDialog alert;
    private Turma turma;

    /**
     * Constructing the object is enough to display the dialog, since the build runs here. aluno is
     * dereferenced throughout the build, so a null student fails with a NullPointerException at
     * the first getter call.
     */
    public DetalheAluno(Activity activity, Aluno aluno, Turma turma) {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
        constroeDetalheAluno();
    }

    /**
     * Each call builds a new view tree and dialog and replaces the alert field that the Fechar
     * handler reads.
     */
    public void constroeDetalheAluno() {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams parammain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutmain.setLayoutParams(parammain);
        layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));


        //Montando o topo do dialog onde terá o título e os botões de resumo e fechar a pop up
        //------------------------------------------------------------------------------------
        final int paddinlayouttopomain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        // The 20dp padding above is converted to pixels: applyDimension multiplies by the display
        // density, so 20dp at density 2.0 gives 40, while at 1.33 it gives 26.6, which the int
        // cast truncates to 26.
        LinearLayout layouttopomain = new LinearLayout(activity);
        layouttopomain.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramlayouttopomain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layouttopomain.setLayoutParams(paramlayouttopomain);
        layouttopomain.setPadding(paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain);
        // The light gray header sets itself off from the white body, whose background is set on
        // layoutmain.
        layouttopomain.setBackgroundColor(Color.parseColor("#f0f0f0"));


        //Dados para formatação
        int heightlayouttitletopo;
        // The title row height depends on the device class: 50dp on tablets, 35dp otherwise. The
        // same value becomes the fixed height of both halves of the header row further down.
        if (TipoDevice.isTablet(activity)) {
            heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        } else {
            heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
        }

        //Montando o layout que tera o TextView com o título
        LinearLayout layouttitletopo = new LinearLayout(activity);
        layouttitletopo.setOrientation(LinearLayout.HORIZONTAL);
        layouttitletopo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        TextView txtitle = new TextView(activity);
        // Tablets get a 28sp title against 20sp on phones. With a single line and end ellipsis, a
        // long title is cut instead of wrapping and pushing the header taller.
        if (TipoDevice.isTablet(activity)) {
            txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {
            txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        txtitle.setSingleLine(true);
        txtitle.setEllipsize(TextUtils.TruncateAt.END);
        txtitle.setTextColor(Color.parseColor("#000000"));
        txtitle.setText("Consulta do Aluno");
        layouttitletopo.addView(txtitle);

        //Montando o layout para colocar os botões
        LinearLayout layoutbuttonstopo = new LinearLayout(activity);
        layoutbuttonstopo.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity pushes Resumo and Fechar to the far end of their half of the header.
        layoutbuttonstopo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        //Montando o botão de resumo do aluno
        Button btresumo = new Button(activity);
        btresumo.setText("Resumo");
        btresumo.setTextColor(Color.parseColor("#ffffff"));
        btresumo.setBackgroundColor(Color.parseColor("#017eba"));
        // Only phones get the fixed 80dp Resumo width and 15sp text; tablets keep the Button
        // defaults. The weights of both header halves are set only inside this if/else, so each
        // branch has to set params on both layouts.
        if (!TipoDevice.isTablet(activity)) {
            btresumo.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics()));
            btresumo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btresumo.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
            // Both halves are MATCH_PARENT with weights. In a row measured at a fixed width the
            // leftover space is negative, so a larger weight shrinks its child. Here the title
            // gets about 1.0/2.1 ≈ 48% of the row and the buttons about 1.1/2.1 ≈ 52%.
            layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.1f));
            layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.0f));
        } else {
            // The tablet weights 1.0 and 1.3 give the title about 1.3/2.3 ≈ 57% and the buttons
            // about 43%, by the same negative-space rule.
            layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.0f));
            layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.3f));
        }
        // Each tap constructs a new DetalheAlunoFreqOcorAval with the same activity, student and
        // class. This handler does not close the current dialog.
        btresumo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DetalheAlunoFreqOcorAval(activity, aluno, turma);
            }
        });


        //Montando o botão de fechar o dialog
        final int paddinglefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        // Fechar is a plain TextView with a click listener rather than a dialog button, so it can
        // sit inside the custom header. Its text is 20sp on tablets and 15sp on phones, and the
        // 15dp left padding separates it from Resumo.
        TextView txfechar = new TextView(activity);
        txfechar.setText("Fechar");
        if (TipoDevice.isTablet(activity)) {
            txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        txfechar.setTextColor(Color.parseColor("#017eba"));
        txfechar.setPadding(paddinglefttxfechar, 0, 0, 0);
        txfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alert is non-null here because clicks only arrive after create() and show() have
                // run.
                alert.cancel();

            }
        });

        layoutbuttonstopo.addView(btresumo);
        layoutbuttonstopo.addView(txfechar);
        layouttopomain.addView(layouttitletopo);
        layouttopomain.addView(layoutbuttonstopo);
        //-------------------------------------------------------------------------------
        LinearLayout layouttopo = new LinearLayout(activity);
        // The header gets its own wrapper, which is later added to layoutraiz above the
        // ScrollView, so the header stays fixed while only the body scrolls.
        layouttopo.addView(layouttopomain);




        //Dados

        //Montando o TexView para separar os dados do aluno
        final int paddinglefttxdados = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        final int paddingtopbottomtxdados = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        // Section heading for the student data: 23sp in the accent blue, padded 20dp on the left
        // and 10dp above and below.
        TextView txdados = new TextView(activity);
        txdados.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        txdados.setSingleLine(true);
        txdados.setEllipsize(TextUtils.TruncateAt.END);
        txdados.setText("Dados do Aluno");
        txdados.setTextColor(Color.parseColor("#017eba"));
        txdados.setPadding(paddinglefttxdados, paddingtopbottomtxdados, 0, paddingtopbottomtxdados);
        layoutmain.addView(txdados);

        //Montando o layout que tera os campos de nome e ra do aluno
        LinearLayout layoutdadosnomra = new LinearLayout(activity);
        // The name and RA columns each have width MATCH_PARENT and weight 1.0, so they split this
        // row evenly.
        layoutdadosnomra.setOrientation(LinearLayout.HORIZONTAL);
        // paddinglefttxdados (20dp) is reused here for the left, top and right padding; the bottom
        // stays 0 because the parents' row below adds its own 10dp top padding.
        layoutdadosnomra.setPadding(paddinglefttxdados, paddinglefttxdados, paddinglefttxdados, 0);

        //Montando o layout que tera o campo nome
        final int paddintbottomlayoutnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        LinearLayout layoutnome = new LinearLayout(activity);
        layoutnome.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramlayoutnome = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutnome.setLayoutParams(paramlayoutnome);
        // The 5dp right padding here plus the 5dp left padding on layoutra leaves a 10dp gap
        // between the two columns.
        layoutnome.setPadding(0, 0, paddintbottomlayoutnome, 0);


        //Montando o TextView do campo "nome"
        final TextView txnome = new TextView(activity);
        txnome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txnome.setText("Nome:");
        txnome.setSingleLine(true);
        txnome.setTextColor(Color.parseColor("#000000"));

        //Montando o EditText que tera o nome do aluno
        final EditText ednome = new EditText(activity);
        ednome.setSingleLine(true);
        ednome.setEllipsize(TextUtils.TruncateAt.END);
        ednome.setBackgroundResource(R.drawable.edits_background);
        // The name is copied once at build time, so later changes to aluno do not show in an open
        // dialog.
        ednome.setText(aluno.getNome());
        // Disabled and non-focusable, so the EditText only displays the value: the user cannot
        // type into it and no keyboard opens. The RA and both parents' fields repeat this setup.
        ednome.setEnabled(false);
        ednome.setTextColor(Color.parseColor("#000000"));
        ednome.setFocusable(false);

        layoutnome.addView(txnome);
        layoutnome.addView(ednome);




        //Montando o layout que sera colocado o campo do RA
        final int paddingleftlayoutra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        LinearLayout layoutra = new LinearLayout(activity);
        layoutra.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramlayoutra = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutra.setLayoutParams(paramlayoutra);
        layoutra.setPadding(paddingleftlayoutra, 0, 0, 0);


        //Montando o TextView que tem o texto RA
        TextView txra = new TextView(activity);
        txra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txra.setText("RA - Dig./UF");
        txra.setSingleLine(true);
        txra.setEllipsize(TextUtils.TruncateAt.END);
        txra.setTextColor(Color.parseColor("#000000"));

        //Montando o EditText que ira ter as informacoes do RA
        EditText edra = new EditText(activity);
        edra.setSingleLine(true);
        edra.setEllipsize(TextUtils.TruncateAt.END);
        edra.setBackgroundResource(R.drawable.edits_background);
        // RA and check digit are shown as one string, e.g. getRa() 123 and getDigitora() 4 give
        // "123 - 4". If a getter returns null, Java string concatenation writes the text null in
        // its place.
        edra.setText(aluno.getRa() + " - " + aluno.getDigitora());
        edra.setEnabled(false);
        edra.setTextColor(Color.parseColor("#000000"));
        edra.setFocusable(false);

        layoutra.addView(txra);
        layoutra.addView(edra);


        layoutdadosnomra.addView(layoutnome);
        layoutdadosnomra.addView(layoutra);
        layoutmain.addView(layoutdadosnomra);


        //Montando o layout que ira conter os dados do pai e da mae
        final int paddingleftrightdadospaimae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        final int paddingtopdadospaimae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        LinearLayout layoutdadospaimae = new LinearLayout(activity);
        layoutdadospaimae.setOrientation(LinearLayout.HORIZONTAL);
        // Same two-column pattern as the name/RA row: 20dp side padding, 10dp on top, and columns
        // of weight 1.0 separated by 5dp + 5dp of inner padding.
        layoutdadospaimae.setPadding(paddingleftrightdadospaimae, paddingtopdadospaimae, paddingleftrightdadospaimae, 0);


        //Agora sera montado o layout para o campo do pai(Inserir um EditText)
        final int paddinglayoutpaibottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        LinearLayout layoutpai = new LinearLayout(activity);
        layoutpai.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramlayoutpai = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutpai.setLayoutParams(paramlayoutpai);
        layoutpai.setPadding(0, 0, paddinglayoutpaibottom, 0);


        TextView txpai = new TextView(activity);
        txpai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txpai.setText("Nome do Pai:");
        txpai.setSingleLine(true);
        txpai.setTextColor(Color.parseColor("#000000"));

        EditText edpai = new EditText(activity);
        edpai.setSingleLine(true);
        edpai.setEllipsize(TextUtils.TruncateAt.END);
        edpai.setBackgroundResource(R.drawable.edits_background);
        edpai.setText(aluno.getNomedopai());
        edpai.setEnabled(false);
        edpai.setTextColor(Color.parseColor("#000000"));
        edpai.setFocusable(false);

        layoutpai.addView(txpai);
        layoutpai.addView(edpai);


        //Agora sera montado o layout para o campo da mae
        final int paddingleftlayoutmae = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        LinearLayout layoutmae = new LinearLayout(activity);
        layoutmae.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramlayoutmae = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutmae.setLayoutParams(paramlayoutmae);
        layoutmae.setPadding(paddingleftlayoutmae, 0, 0, 0);


        TextView txmae = new TextView(activity);
        txmae.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txmae.setText("Nome da Mãe");
        txmae.setSingleLine(true);
        txmae.setEllipsize(TextUtils.TruncateAt.END);
        txmae.setTextColor(Color.parseColor("#000000"));

        EditText edmae = new EditText(activity);
        edmae.setSingleLine(true);
        edmae.setEllipsize(TextUtils.TruncateAt.END);
        edmae.setBackgroundResource(R.drawable.edits_background);
        edmae.setText(aluno.getNomedamae());
        edmae.setEnabled(false);
        edmae.setTextColor(Color.parseColor("#000000"));
        edmae.setFocusable(false);

        layoutmae.addView(txmae);
        layoutmae.addView(edmae);


        layoutdadospaimae.addView(layoutpai);
        layoutdadospaimae.addView(layoutmae);
        layoutmain.addView(layoutdadospaimae);

        //Dados do pai e da mae finalizados

        final int paddinglefttxlista = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        final int paddingrighttxlista = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());

        //Agora comeca a montar a lista dos parentes
        TextView txlista = new TextView(activity);
        txlista.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        txlista.setSingleLine(true);
        txlista.setEllipsize(TextUtils.TruncateAt.END);
        txlista.setText("Lista de Responsáveis");
        txlista.setTextColor(Color.parseColor("#017eba"));
        // Both padding variables hold 20dp, so the heading gets 20dp on the left, top and bottom
        // and none on the right.
        txlista.setPadding(paddinglefttxlista, paddinglefttxlista, 0, paddingrighttxlista);
        layoutmain.addView(txlista);

        //Montando o cabecalho da lista dos parentes
        final int paddinglayoutcabecalho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LinearLayout layoutcabecalho = new LinearLayout(activity);
        layoutcabecalho.setOrientation(LinearLayout.HORIZONTAL);
        // The header row is inset 20dp on each side, while the list container below uses 30dp. The
        // list is therefore 10dp narrower on each side than its header.
        layoutcabecalho.setPadding(paddinglayoutcabecalho, 0, paddinglayoutcabecalho, 0);
        // Both header cells get a fixed 30dp height, which holds the white 18sp labels on the
        // borderconfig2 background at a constant size.
        int heightlayoutcabec = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());

        LinearLayout layoutcabecnome = new LinearLayout(activity);
        layoutcabecnome.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramlayoutcabecnome = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayoutcabec, 1.0f);
        layoutcabecnome.setLayoutParams(paramlayoutcabecnome);
        layoutcabecnome.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecnome.setGravity(Gravity.CENTER);


        TextView txcabecnome = new TextView(activity);
        txcabecnome.setText("Nome");
        txcabecnome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txcabecnome.setTextColor(Color.parseColor("#ffffff"));
        txcabecnome.setGravity(Gravity.CENTER);
        txcabecnome.setEllipsize(TextUtils.TruncateAt.END);
        txcabecnome.setSingleLine(true);

        layoutcabecnome.addView(txcabecnome);
        layoutcabecalho.addView(layoutcabecnome);

        LinearLayout layoutcabecparentesco = new LinearLayout(activity);
        layoutcabecparentesco.setOrientation(LinearLayout.VERTICAL);
        // Nome has weight 1.0 and Parentesco 1.4, both MATCH_PARENT. Under the negative-space rule
        // the Nome column gets about 1.4/2.4 ≈ 58% of the inner width and Parentesco about 42%.
        LinearLayout.LayoutParams paramlayoutcabecparentesco = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightlayoutcabec, 1.4f);
        layoutcabecparentesco.setLayoutParams(paramlayoutcabecparentesco);
        layoutcabecparentesco.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecparentesco.setGravity(Gravity.CENTER);


        TextView txcabecparentesco = new TextView(activity);
        txcabecparentesco.setText("Parentesco");
        txcabecparentesco.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txcabecparentesco.setTextColor(Color.parseColor("#ffffff"));
        txcabecparentesco.setGravity(Gravity.CENTER);
        txcabecparentesco.setEllipsize(TextUtils.TruncateAt.END);
        txcabecparentesco.setSingleLine(true);
        layoutcabecparentesco.addView(txcabecparentesco);

        layoutcabecalho.addView(layoutcabecparentesco);
        layoutmain.addView(layoutcabecalho);


        //Agora sera montado a lista dos parentes com os seus dados, deve-se montar um list view para isso com adapter
        final int paddinglayoutlist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        LinearLayout layoutlist = new LinearLayout(activity);
        layoutlist.setPadding(paddinglayoutlist, 0, paddinglayoutlist, paddinglayoutlist);
        layoutlist.setOrientation(LinearLayout.VERTICAL);
        layoutlist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The guardians ListView is built only when the student has at least one guardian. With
        // zero, a gray centered message takes its place, so the section never shows an empty list
        // under the header.
        if (aluno.getArrayParenteSize() > 0) {
            ListView list = new ListView(activity);
            // AdapterParente gets the activity and the student's guardian collection, and the
            // ListView takes its rows from it under the Nome/Parentesco header.
            AdapterParente adapter = new AdapterParente(activity, aluno.getArrayParente());
            list.setAdapter(adapter);
            // Touch events on this list go to ListenerScrollInterno, because the ListView sits
            // inside the dialog's ScrollView.
            list.setOnTouchListener(new ListenerScrollInterno());
            layoutlist.addView(list);
        } else {
            TextView txsemdados = new TextView(activity);
            txsemdados.setText("Não existem Responsáveis cadastrados");
            txsemdados.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txsemdados.setTextColor(Color.parseColor("#6e6f70"));
            txsemdados.setGravity(Gravity.CENTER);
            txsemdados.setEllipsize(TextUtils.TruncateAt.END);
            txsemdados.setSingleLine(true);
            layoutlist.addView(txsemdados);
        }
        layoutmain.addView(layoutlist);

        // A ScrollView holds a single direct child, which is why the whole body is first collected
        // in layoutmain.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layoutmain);

        //Agora montando o layout mais geral, que tera o titulo e os botoes e tambem o corpo
        LinearLayout layoutraiz = new LinearLayout(activity);
        // The root stacks the fixed header first and the scrolling body second, so long content
        // scrolls only in the lower part.
        layoutraiz.setOrientation(LinearLayout.VERTICAL);
        layoutraiz.addView(layouttopo);
        layoutraiz.addView(scroll);

        alertbuilder.setView(layoutraiz);
        alert = alertbuilder.create();
        // Touches outside the dialog do not close it; Fechar and the standard cancel path, such as
        // Back, still do.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // The window is resized after show(). Its attributes are copied from the shown window so
        // only width and height change: the width fills the screen and the height follows the
        // content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alert.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
}
