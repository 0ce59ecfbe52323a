/*
 * Displays the details of one Aluno, passed under the "Dados" argument. onCreate sets the action
 * bar title and reads the Aluno, and onCreateView, which runs after it, inflates a tablet or phone
 * layout and copies each personal and address field into its EditText. Guardians and phone numbers
 * are added as lists only when present; otherwise the layout's own text views stay in place.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterResponsavel;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterTelefone;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ExpandableHeightListView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ListenerScrollInterno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

public class FragmentDadosAluno extends Fragment {
    private Activity activity;
    private Aluno aluno;
    private FragmentManager fManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by onCreate, so getActivity gives the host used for the title
        // and later as the context for the lists.
        activity = getActivity();


        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null){
            actionBar.setTitle("Dados do Aluno");
        }
        // The argument must hold an Aluno under "Dados"; any other type fails the cast, and a
        // missing one leaves aluno null so onCreateView throws.
        aluno = (Aluno) getArguments().getSerializable("Dados");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout layout;

        // Tablets get fragmentdadosaluno and other devices fragmentdadosaluno_smart; both must
        // define every id looked up below, because a missing view comes back null and its setText
        // throws.
        if (TipoDevice.isTablet(getActivity())) {
            layout = (LinearLayout) inflater.inflate(R.layout.fragmentdadosaluno, null);

        } else {
            layout = (LinearLayout) inflater.inflate(R.layout.fragmentdadosaluno_smart, null);

        }

        EditText ednome = (EditText)layout.findViewById(R.id.ednome);
        EditText edpai = (EditText)layout.findViewById(R.id.edpai);
        EditText edmae = (EditText)layout.findViewById(R.id.edmae);
        EditText edec = (EditText)layout.findViewById(R.id.edec);
        EditText edsex = (EditText)layout.findViewById(R.id.edsex);
        EditText edcpf = (EditText)layout.findViewById(R.id.edcpf);
        EditText edrg = (EditText)layout.findViewById(R.id.edrg);
        EditText edra = (EditText)layout.findViewById(R.id.edra);
        EditText eddigRA = (EditText)layout.findViewById(R.id.eddigRA);
        EditText edcid = (EditText)layout.findViewById(R.id.edcid);
        EditText eduf = (EditText)layout.findViewById(R.id.eduf);
        EditText edpais = (EditText)layout.findViewById(R.id.edpais);
        EditText ednasc = (EditText)layout.findViewById(R.id.ednasc);
        EditText edufRA = (EditText)layout.findViewById(R.id.edufRA);

        EditText edendereco = (EditText)layout.findViewById(R.id.edendereco);
        EditText ednumero = (EditText)layout.findViewById(R.id.ednumero);
        EditText edcompl = (EditText)layout.findViewById(R.id.edcompl);
        EditText edbairro = (EditText)layout.findViewById(R.id.edbairro);
        EditText edcep = (EditText)layout.findViewById(R.id.edcep);
        EditText edcidade = (EditText)layout.findViewById(R.id.edcidade);
        EditText edestado = (EditText)layout.findViewById(R.id.edestado);
        EditText eddigRG = (EditText)layout.findViewById(R.id.eddigRG);
        LinearLayout layoutNtel = (LinearLayout)layout.findViewById(R.id.layoutNtel);
        LinearLayout layoutNresp = (LinearLayout)layout.findViewById(R.id.layoutNresp);
        TextView tvNtel = (TextView)layout.findViewById(R.id.tvNtel);
        TextView tvNresp = (TextView)layout.findViewById(R.id.tvNresp);
        ednome.setText(aluno.getNome());
        edpai.setText(aluno.getNomedopai());
        edmae.setText(aluno.getNomedamae());
        edec.setText(aluno.getEstadoCivil());
        edsex.setText(aluno.getSexo());
        edcpf.setText(aluno.getCpf());
        edrg.setText(aluno.getRg());
        edra.setText(aluno.getRa());
        eddigRA.setText(aluno.getDigitora());
        edcid.setText(aluno.getCidNasc());
        eduf.setText(aluno.getUfNasc());
        edpais.setText(aluno.getPaisNasc());
        ednasc.setText(aluno.getDataNasc());
        edufRA.setText(aluno.getUfRA());

        edendereco.setText(aluno.getEnd());
        ednumero.setText(aluno.getNum());
        edcompl.setText(aluno.getComp());
        edbairro.setText(aluno.getBairro());
        edcep.setText(aluno.getCep());
        edcidade.setText(aluno.getCidade());
        edestado.setText(aluno.getEstado());
        eddigRG.setText(aluno.getDigitorg());

        // With at least one guardian, a list backed by AdapterResponsavel replaces the tvNresp
        // text inside layoutNresp; with none, tvNresp stays visible and no list is built.
        if(aluno.getArrayParenteSize()>0) {
            ExpandableHeightListView list = new ExpandableHeightListView(activity);

            AdapterResponsavel adapter = new AdapterResponsavel(activity, aluno.getArrayParente());

            list.setAdapter(adapter);

            list.setExpanded(true);
            // Each list gets a ListenerScrollInterno as its touch listener.
            list.setOnTouchListener(new ListenerScrollInterno());
            tvNresp.setVisibility(View.GONE);
            layoutNresp.addView(list);

        }

        // Phone numbers follow the same rule: with any entry an AdapterTelefone list is added to
        // layoutNtel and tvNtel is hidden.
        if(aluno.getArrayTelefoneSize()>0) {
            ExpandableHeightListView list = new ExpandableHeightListView(activity);

            AdapterTelefone adapter = new AdapterTelefone(activity, aluno.getArraytelefone());

            list.setAdapter(adapter);

            list.setExpanded(true);
            list.setOnTouchListener(new ListenerScrollInterno());
            tvNtel.setVisibility(View.GONE);
            layoutNtel.addView(list);

        }

        return layout;
    }
}
