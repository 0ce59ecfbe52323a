/*
 * Shows lists of incident records (ocorrências) in one of two modes, chosen by the "Solicitante"
 * argument. With 1, onCreateView reads an Aluno or, when none is given, a Professor, plus a Turma,
 * from the arguments and inflates one clickable row per incident; each click runs a
 * ThreadOcorrenciaDetalhe. With any other value it shows a search form: ThreadListaEscolas
 * receives this fragment as its IListaOcorrencia, carregarEscolas fills the school spinner, and
 * the search button builds a ThreadListaOcorrenciaProfessor that targets layoutcorpocorrencia.
 * recarregarLista redraws the Professor's incidents after dropping one code. onSaveInstanceState
 * stores directorates, spinner position and Professor so a recreated view can rebuild rows without
 * refetching.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IListaOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Professor;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaEscolas;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaOcorrenciaProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadOcorrenciaDetalhe;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;

import java.util.ArrayList;

public class FragmentRegistroOcorrencias extends Fragment implements IListaOcorrencia {

    private TextView texttopo;
    private TextView tvNome;
    private TextView tvEscola;
    private TextView tvAno;
    private TextView tvTurma;
    private Spinner spescola;
    private Spinner spano;
    private EditText ednome;
    private EditText edrg;
    private EditText eddigitorg;
    private Spinner spuf;
    private LinearLayout pesquisaprofessor;
    private LinearLayout dadosaluno;
    private Button btpesquisar;
    /**
     * Null until carregarEscolas runs, and the search click refuses to proceed while it is null;
     * index 0 always holds the "Selecione..." placeholder, so spinner positions map one to one
     * onto this list.
     */
    private ArrayList<Escola> arrayescola;
    private Aluno aluno;
    /**
     * Starts as an empty Professor so the search-mode paths have an object to pass on and save
     * before any search; in mode 1 it is replaced by the "Professor" argument only when no Aluno
     * was given.
     */
    private Professor professor=new Professor();
    private LinearLayout lista;
    private Turma turma;
    private Escola escola;
    private LinearLayout layoutmain;
    /**
     * Value 1 selects the read-only list mode; any other value selects search mode, and it also
     * decides whether the options menu is inflated and whether state is saved.
     */
    private int solicitante;
    /**
     * Row views built in the restore path and in recarregarLista are appended here, and the same
     * list is handed to ThreadListaOcorrenciaProfessor with each search.
     */
    private ArrayList<LinearLayout> arrayListProfessor=new ArrayList<>();
    /**
     * Comes either from carregarEscolas or from saved state; it is saved again on rotation and
     * handed to FragmentNovaOcorrencia from the menu.
     */
    private ArrayList<Diretoria> arrayDiretoria;
    /**
     * Container that receives every incident row in both modes; the search click and
     * recarregarLista empty it before adding rows.
     */
    private LinearLayout layoutcorpocorrencia;
    /**
     * Cached in onCreateView because the click listeners and recarregarLista run later and need a
     * Context for threads and inflation.
     */
    private Activity activity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity=getActivity();
        // Inflated without a parent; the returned root is what onCreateView hands back to the
        // framework.
        layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentregistroocorrenciatablet, null);
        layoutcorpocorrencia=(LinearLayout)layoutmain.findViewById(R.id.layoutcorpocorrencia);
        // getArguments must be non-null here; if the key is absent getInt gives 0, which falls
        // into search mode.
        solicitante=getArguments().getInt("Solicitante");
        dadosaluno=(LinearLayout)layoutmain.findViewById(R.id.dadosaluno);
        pesquisaprofessor=(LinearLayout)layoutmain.findViewById(R.id.pesquisaprofessor);
        texttopo=(TextView)layoutmain.findViewById(R.id.texttopo);
        lista=(LinearLayout)layoutmain.findViewById(R.id.lista);
        if(solicitante==1)
        {
            aluno=(Aluno)getArguments().getSerializable("Aluno");
            dadosaluno.setVisibility(View.VISIBLE);
            // No Aluno means the professor's own incident list is shown, so the student header
            // block is hidden again.
            if(aluno==null)
            {
                professor=(Professor)getArguments().getSerializable("Professor");
                dadosaluno.setVisibility(View.GONE);
            }

            // The Turma argument is required in mode 1, since its school and class names are read
            // a few lines below.
            turma=(Turma)getArguments().getSerializable("Turma");
            pesquisaprofessor.setVisibility(View.GONE);
            texttopo.setText("Ocorrências");
            tvNome=(TextView)layoutmain.findViewById(R.id.tvNome);
            tvEscola=(TextView)layoutmain.findViewById(R.id.tvEscola);
            tvAno=(TextView)layoutmain.findViewById(R.id.tvAno);
            tvTurma=(TextView)layoutmain.findViewById(R.id.tvTurma);
            tvEscola.setText(turma.getEscola());
            // The year shown is fixed text, not taken from the Turma.
            tvAno.setText("2014");
            tvTurma.setText(turma.getTurma());
            LinearLayout lescola=(LinearLayout)layoutmain.findViewById(R.id.lescola);
            LinearLayout lturma=(LinearLayout)layoutmain.findViewById(R.id.lturma);
            LinearLayout lnome=(LinearLayout)layoutmain.findViewById(R.id.lnome);
            LinearLayout lprofessor=(LinearLayout)layoutmain.findViewById(R.id.lprofessor);
            // Mode-1 defaults: school, class and name columns hidden, professor column shown; the
            // professor branch flips these inside its loop, so with zero incidents the defaults
            // stay.
            lescola.setVisibility(View.GONE);
            lturma.setVisibility(View.GONE);
            lnome.setVisibility(View.GONE);
            lprofessor.setVisibility(View.VISIBLE);
            // Rows are stacked in lscrool, which is added to layoutcorpocorrencia; the ScrollView
            // is appended separately to layoutmain.
            LinearLayout lscrool=new LinearLayout(activity);
            lscrool.setOrientation(LinearLayout.VERTICAL);
            ScrollView scrollView=new ScrollView(activity);
            if(aluno!=null)
            {

                // With no name on the Aluno, the name of the user held by the Usuario singleton is
                // shown instead.
                if(aluno.getNome()==null)
                {
                    tvNome.setText(Usuario.getInstance().getName());
                }
                else
                {
                    tvNome.setText(aluno.getNome());
                }
                for(int i=0;i<aluno.getArrayOcorrenciaSize();i++)
                {
                    LinearLayout locorrencia=(LinearLayout) inflater.inflate(R.layout.layoutocorrencia,null);
                    TextView tvN=(TextView)locorrencia.findViewById(R.id.tvN);
                    TextView tvD=(TextView)locorrencia.findViewById(R.id.tvD);
                    TextView tvTi=(TextView)locorrencia.findViewById(R.id.tvTi);
                    TextView tvC=(TextView)locorrencia.findViewById(R.id.tvChamada);
                    tvN.setText(aluno.getOcorrencia(i).getNomeprofessor());
                    tvD.setText(aluno.getOcorrencia(i).getDataocorrencia());
                    tvTi.setText(aluno.getOcorrencia(i).getTipoocorrencia());
                    tvC.setText(String.valueOf(aluno.getOcorrencia(i).getNumerochamada()));
                    // Alternating backgrounds: even indexes get list_item_selector3, odd ones
                    // list_item_selector2, so rows 0, 2, 4 share one look and rows 1, 3 the other.
                    if(i%2==0)
                    {
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector3);
                    }
                    else
                    {
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector2);
                    }
                    lscrool.addView(locorrencia);
                    // A final copy per iteration lets each row's listener open its own incident
                    // rather than the loop's last one.
                    final Ocorrencia ocorrencia=aluno.getOcorrencia(i);
                    locorrencia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Detail lookup for a student's incident receives the Aluno and Turma
                            // from the arguments.
                            ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe=new ThreadOcorrenciaDetalhe(activity,aluno,turma,ocorrencia);
                            threadOcorrenciaDetalhe.start();
                        }
                    });

                }
            }
            else
            {
                for(int i=0;i<professor.getArrayOcorrenciaSize();i++)
                {
                    final Ocorrencia ocorrencia=professor.getOcorrencia(i);
                    // Column visibility is set once per row, with the same values each time,
                    // swapping the header to school, class and student columns.
                    lescola.setVisibility(View.VISIBLE);
                    lturma.setVisibility(View.VISIBLE);
                    lnome.setVisibility(View.VISIBLE);
                    lprofessor.setVisibility(View.GONE);
                    final LinearLayout locorrencia=(LinearLayout) inflater.inflate(R.layout.layout_ocorrencia_professor, null);
                    TextView ocoEscola=(TextView)locorrencia.findViewById(R.id.ocoEscola);
                    TextView ocoTurma=(TextView)locorrencia.findViewById(R.id.ocoTurma);
                    TextView ocoData=(TextView)locorrencia.findViewById(R.id.ocoData);
                    TextView ocoTipo=(TextView)locorrencia.findViewById(R.id.ocoTipo);
                    TextView ocoChamada=(TextView)locorrencia.findViewById(R.id.ocoChamada);
                    TextView ocoNome=(TextView)locorrencia.findViewById(R.id.ocoNome);
                    ocoEscola.setText(ocorrencia.getNomeescola());
                    ocoTurma.setText(ocorrencia.getNometurma());
                    ocoData.setText(ocorrencia.getDataocorrencia());
                    ocoTipo.setText(ocorrencia.getTipoocorrencia());
                    ocoChamada.setText(String.valueOf(ocorrencia.getNumerochamada()));
                    ocoNome.setText(ocorrencia.getNomealuno());
                    if(i%2==0)
                    {
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector3);
                    }
                    else
                    {
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector2);
                    }
                    lscrool.addView(locorrencia);
                    locorrencia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In this branch aluno is null; the row view itself is passed as well
                            // as the incident.
                            ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe=new ThreadOcorrenciaDetalhe(activity,aluno,turma,ocorrencia,locorrencia);
                            threadOcorrenciaDetalhe.start();
                        }
                    });
                }
            }

            layoutcorpocorrencia.addView(lscrool);
            layoutmain.addView(scrollView);

        }
        else
        {

            // Search mode: spinners, text fields and button come from the same layout used by mode
            // 1.
            spescola=(Spinner)layoutmain.findViewById(R.id.spEscola);
            spano=(Spinner)layoutmain.findViewById(R.id.spAno);
            // The year choices come from the Usuario singleton's academic-year list.
            ArrayAdapter<String> anoAdapter=new ArrayAdapter<String>(getActivity(),
                    R.layout.support_simple_spinner_dropdown_item, Usuario.getInstance().getArrayAnoLetivo());
            spano.setAdapter(anoAdapter);
            // Both callbacks are empty; the chosen year is read from the spinner only when the
            // search button is pressed.
            spano.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ednome=(EditText)layoutmain.findViewById(R.id.ednome);
            edrg=(EditText)layoutmain.findViewById(R.id.edrg);
            eddigitorg=(EditText)layoutmain.findViewById(R.id.eddigRG);
            spuf=(Spinner)layoutmain.findViewById(R.id.spuf);
            btpesquisar=(Button)layoutmain.findViewById(R.id.btpesquisar);
            btpesquisar.setOnClickListener(onClickPesquisar);

            // A fresh creation always fetches schools; a recreation reuses saved directorates when
            // they were stored.
            if (savedInstanceState==null)
            {
                new ThreadListaEscolas(getActivity(),this).start();

            }
            else
            {
                arrayDiretoria=(ArrayList<Diretoria>)savedInstanceState.getSerializable("Diretorias");
                // onSaveInstanceState writes "Diretorias" only in search mode while the fragment
                // is visible, so a missing entry triggers a new fetch.
                if(arrayDiretoria==null)
                {
                    new ThreadListaEscolas(getActivity(),this).start();
                }else
                {
                    // carregarEscolas must run before setSelection, because the saved position
                    // only means something once the adapter holds the same list; the Professor is
                    // read from the same save and is assumed present with the directorates.
                    professor=(Professor)savedInstanceState.getSerializable("Professor");
                    carregarEscolas(arrayDiretoria);
                    spescola.setSelection(savedInstanceState.getInt("Posicao"));
                    for(int i=0;i<professor.getArrayOcorrenciaSize();i++)
                    {
                        final Ocorrencia ocorrencia=professor.getOcorrencia(i);
                        final LinearLayout locorrencia=(LinearLayout) inflater.inflate(R.layout.layout_ocorrencia_professor, null);
                        TextView ocoEscola=(TextView)locorrencia.findViewById(R.id.ocoEscola);
                        TextView ocoTurma=(TextView)locorrencia.findViewById(R.id.ocoTurma);
                        TextView ocoData=(TextView)locorrencia.findViewById(R.id.ocoData);
                        TextView ocoTipo=(TextView)locorrencia.findViewById(R.id.ocoTipo);
                        TextView ocoChamada=(TextView)locorrencia.findViewById(R.id.ocoChamada);
                        TextView ocoNome=(TextView)locorrencia.findViewById(R.id.ocoNome);
                        ocoEscola.setText(ocorrencia.getNomeescola());
                        ocoTurma.setText(ocorrencia.getNometurma());
                        ocoData.setText(ocorrencia.getDataocorrencia());
                        ocoTipo.setText(ocorrencia.getTipoocorrencia());
                        ocoChamada.setText(String.valueOf(ocorrencia.getNumerochamada()));
                        ocoNome.setText(ocorrencia.getNomealuno());
                        if(i%2==0)
                        {
                            locorrencia.setBackgroundResource(R.drawable.list_item_selector3);
                        }
                        else
                        {
                            locorrencia.setBackgroundResource(R.drawable.list_item_selector2);
                        }
                        locorrencia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail thread here gets a new Turma carrying only the school
                                // name, plus this fragment instead of an Aluno.
                                turma=new Turma();
                                turma.setEscola(ocorrencia.getNomeescola());
                                ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe=new ThreadOcorrenciaDetalhe(activity,turma,ocorrencia,FragmentRegistroOcorrencias.this);
                                threadOcorrenciaDetalhe.start();
                            }
                        });
                        // Rows are kept in arrayListProfessor and also shown directly in
                        // layoutcorpocorrencia.
                        arrayListProfessor.add(locorrencia);
                        layoutcorpocorrencia.addView(locorrencia);
                    }
                }

            }
        }
        return layoutmain;
    }

    @Override
    public void carregarEscolas(ArrayList<Diretoria> arrayDiretoria) {

        this.arrayDiretoria=arrayDiretoria;
        Escola escola=new Escola(0,"Selecione...");
        arrayescola=new ArrayList<>();
        arrayescola.add(escola);
        for(int i=0;i<arrayDiretoria.size();i++)
        {
            Diretoria diretoria=arrayDiretoria.get(i);
            for(int j=0;j<diretoria.getArrayEscolaSize();j++)
            {
                arrayescola.add(diretoria.getEscola(j));
            }
        }
        ArrayAdapter<Escola> escolaAdapter=new ArrayAdapter<Escola>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, arrayescola);
        spescola.setAdapter(escolaAdapter);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The Activity's inflater is used rather than the parameter; the menu appears only outside
        // mode 1.
        MenuInflater menuInflater = getActivity().getMenuInflater();
            if(solicitante!=1)
            {
            menuInflater.inflate(R.menu.menuocorrencia, menu);
            }
            super.onCreateOptionsMenu(menu,menuInflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only icon_configuracao is handled; every item, handled or not, still returns the
        // superclass result.
        switch (item.getItemId()) {
            case R.id.icon_configuracao:

                Bundle b=new Bundle();
                // The loaded directorate list, null if schools have not arrived yet, is passed to
                // the new-incident fragment.
                b.putSerializable("Diretorias",arrayDiretoria);
                String fragment="com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentNovaOcorrencia";
                String tag="FragNovaOcorrencia";
                // Created from its class name and swapped into R.id.layoutframe; addToBackStack
                // lets Back return to this fragment.
                Fragment f=Fragment.instantiate(activity, fragment);
                f.setArguments(b);
                FragmentTransaction tx=activity.getFragmentManager().beginTransaction();
                tx.replace(R.id.layoutframe, f,tag);
                tx.addToBackStack(null);
                tx.commit();

                break;

        }

        return super.onOptionsItemSelected(item);
    }
    final View.OnClickListener onClickPesquisar =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: a name or RG is required; an RG requires a UF other than
            // position 0; schools must be loaded. With RG "123" and UF left at position 0, the
            // second alert appears.
            if(ednome.getText().toString().equals("")&&edrg.getText().toString().equals(""))
            {
                AlertFactory.constroealertaerro("Ops!", "Digite o Nome ou Rg do aluno", getActivity()).show();
            }
            else if(!edrg.getText().toString().equals("")&& spuf.getSelectedItemPosition()==0)
            {
                AlertFactory.constroealertaerro("Ops!", "Selecione uma UF", getActivity()).show();
            }
            else if(arrayescola==null)
            {
                AlertFactory.constroealertaerro("Ops!", "Aguarde o carregamento das escolas", getActivity()).show();
            }
            else
            {
                // Rows are cleared first; the selected spinner position indexes arrayescola
                // directly, so position 0 passes the placeholder Escola with code 0.
                layoutcorpocorrencia.removeAllViews();
                new ThreadListaOcorrenciaProfessor(getActivity(),FragmentRegistroOcorrencias.this,spano.getSelectedItem().toString(),arrayescola.get(spescola.getSelectedItemPosition()),layoutcorpocorrencia,
                        ednome.getText().toString(),edrg.getText().toString(),eddigitorg.getText().toString(),
                        spuf.getSelectedItem().toString(),professor,arrayListProfessor);

            }
        }
    };
        /**
         * Drops every incident whose code equals codOcorrencia from the Professor, then rebuilds
         * all rows from what remains, using the same layout, alternating backgrounds and detail
         * listener as the restore path.
         */
        public void recarregarLista(int codOcorrencia)
{
    layoutcorpocorrencia.removeAllViews();

    for(int i=0;i<professor.getArrayOcorrenciaSize();i++)
    {
        if(codOcorrencia==professor.getOcorrencia(i).getCodigo())
        {
            // The post-decrement keeps the index in place after a removal, assuming
            // deleteOcorrencia shifts later entries down: with codes [5,7,7,9] and code 7, index 1
            // is checked twice and both 7s go, leaving [5,9].
            professor.deleteOcorrencia(i--);
        }
    }

    for(int i=0;i<professor.getArrayOcorrenciaSize();i++)
    {
        final Ocorrencia ocorrencia=professor.getOcorrencia(i);
        // No inflater is passed in here, so one is taken from the cached Activity's system service
        // for each row.
        LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final LinearLayout locorrencia=(LinearLayout) inflater.inflate(R.layout.layout_ocorrencia_professor, null);
        TextView ocoEscola=(TextView)locorrencia.findViewById(R.id.ocoEscola);
        TextView ocoTurma=(TextView)locorrencia.findViewById(R.id.ocoTurma);
        TextView ocoData=(TextView)locorrencia.findViewById(R.id.ocoData);
        TextView ocoTipo=(TextView)locorrencia.findViewById(R.id.ocoTipo);
        TextView ocoChamada=(TextView)locorrencia.findViewById(R.id.ocoChamada);
        TextView ocoNome=(TextView)locorrencia.findViewById(R.id.ocoNome);
        ocoEscola.setText(ocorrencia.getNomeescola());
        ocoTurma.setText(ocorrencia.getNometurma());
        ocoData.setText(ocorrencia.getDataocorrencia());
        ocoTipo.setText(ocorrencia.getTipoocorrencia());
        ocoChamada.setText(String.valueOf(ocorrencia.getNumerochamada()));
        ocoNome.setText(ocorrencia.getNomealuno());
        if(i%2==0)
        {
            locorrencia.setBackgroundResource(R.drawable.list_item_selector3);
        }
        else
        {
            locorrencia.setBackgroundResource(R.drawable.list_item_selector2);
        }
        locorrencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turma=new Turma();
                turma.setEscola(ocorrencia.getNomeescola());
                ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe=new ThreadOcorrenciaDetalhe(activity,turma,ocorrencia,FragmentRegistroOcorrencias.this);
                threadOcorrenciaDetalhe.start();
            }
        });
        // Rebuilt rows are appended to arrayListProfessor as well as shown.
        arrayListProfessor.add(locorrencia);
        layoutcorpocorrencia.addView(locorrencia);
    }
}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(solicitante!=1)
        {
            if (getFragmentManager().findFragmentByTag("FragRegistroOcorrencias").isVisible()) {
                savedInstanceState.putSerializable("Diretorias", arrayDiretoria);
                // The spinner position is stored so the restore path can reselect the same school
                // after carregarEscolas refills the adapter.
                savedInstanceState.putInt("Posicao",spescola.getSelectedItemPosition());
                savedInstanceState.putSerializable("Professor",professor);
            }
        }

    }
}
