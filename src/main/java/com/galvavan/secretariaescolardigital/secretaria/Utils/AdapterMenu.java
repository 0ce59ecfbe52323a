/*
 * Builds the expandable side menu, with groups and children chosen from the current profile's
 * getComportamento() value on the Usuario singleton. The constructor calls getListas, which fills
 * two arrays indexed in parallel before the list asks for any counts: listaPai holds {label,
 * drawable name} pairs and listafilho holds each group's child labels. getGroupView turns the
 * drawable name into a resource at runtime and adds a greeting block above group 0. Views are
 * rebuilt on every call rather than recycled. When there is no current profile, the hosting
 * activity is closed instead.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;

public class AdapterMenu extends BaseExpandableListAdapter {

    /**
     * Used both as the Context for new views and for resources, and to finish the screen when
     * there is no profile.
     */
    private Activity activity;
    /**
     * listafilho[g] holds the children of group g, so it must have the same length and order as
     * listaPai. In every branch, group 0 (Home) has an empty child array.
     */
    private String[][] listafilho;
    /**
     * Each entry is {display label, drawable resource name}, read at indexes 0 and 1 in
     * getGroupView.
     */
    private String[][] listaPai;

    public AdapterMenu(Activity a) {
        activity = a;
        // Must run here, because getGroupCount and getChildrenCount read the arrays as soon as the
        // adapter is attached.
        getListas();
    }

    @Override
    public int getGroupCount() {
        return listaPai.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listafilho[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listaPai[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listafilho[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ID is the child position alone, so it is unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list not to rely on IDs staying the same across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        /**Layout Principal -- Layout Vertical*/
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);

        /**Layout -- Orientação Horizontal*/
        LinearLayout layoutmenu = new LinearLayout(activity);
        layoutmenu.setOrientation(LinearLayout.HORIZONTAL);
        // Group rows get a grey background, white text and vertical centering, with padding taken
        // from dimension resources.
        layoutmenu.setBackgroundColor(Color.parseColor("#808080"));
        layoutmenu.setPadding((int) activity.getResources().getDimension(R.dimen.padleftlayoutmenu),
                (int) activity.getResources().getDimension(R.dimen.padtopbottomlayoutmenu),
                0,
                (int) activity.getResources().getDimension(R.dimen.padtopbottomlayoutmenu));
        layoutmenu.setGravity(Gravity.CENTER_VERTICAL);

        // getIdentifier looks up the drawable by its name string and returns 0 when no such
        // drawable exists. setBackgroundResource(0) then leaves the icon with no background.
        int id = activity.getResources().getIdentifier(listaPai[groupPosition][1], "drawable", activity.getPackageName());

        /**Imagem Icone*/
        ImageView imicon = new ImageView(activity);
        imicon.setBackgroundResource(id);
        // The icon is a square whose side is the sizeimicon dimension, converted to whole pixels.
        imicon.setLayoutParams(new ViewGroup.LayoutParams((int) activity.getResources().getDimension(R.dimen.sizeimicon), (int) activity.getResources().getDimension(R.dimen.sizeimicon)));


        /**Texto da categoria*/
        TextView textViewCategorias = new TextView(activity);
        textViewCategorias.setText(listaPai[groupPosition][0]);
        textViewCategorias.setTextSize(activity.getResources().getDimension(R.dimen.textsizecategoria));
        textViewCategorias.setWidth((int) activity.getResources().getDimension(R.dimen.widhtlayoutcategoria));
        textViewCategorias.setPadding((int) activity.getResources().getDimension(R.dimen.padlefttextsizecategoria), 0, 0, 0);
        textViewCategorias.setTextColor(Color.parseColor("#ffffff"));


        /**Add nas Layouts*/
        layoutmenu.addView(imicon);
        layoutmenu.addView(textViewCategorias);

        // Only group 0, which is Home in every branch, gets the blue greeting block stacked above
        // its menu row, so the header scrolls with the list as part of the first group.
        if (groupPosition == 0) {
            /**Configurações*/
            LinearLayout layoutimagem = new LinearLayout(activity);
            layoutimagem.setOrientation(LinearLayout.VERTICAL);
            layoutimagem.setBackgroundColor(Color.parseColor("#1E90FF"));
            layoutimagem.setGravity(Gravity.CENTER);
            layoutimagem.setPadding(10, (int) activity.getResources().getDimension(R.dimen.padimagelayout), 10, (int) activity.getResources().getDimension(R.dimen.padimagelayout));

            /**Textview Nome do Usuário*/
            TextView txprofile = new TextView(activity);
            txprofile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Html.fromHtml reads the text as markup, so the br tags become line breaks and the
            // profile name is shown in bold after the user's name.
            txprofile.setText(Html.fromHtml("Olá, " + Usuario.getInstance().getName() +
                    "<br /><br />Você está logado(a) como: <b>" + Usuario.getInstance().getPerfilatual().getNome() + "</b>"));
            txprofile.setTextSize(activity.getResources().getDimension(R.dimen.textsizenameprofile));
            txprofile.setTextColor(Color.parseColor("#ffffff"));
            layoutimagem.addView(txprofile);

            layoutmain.addView(layoutimagem);
        }
        layoutmain.addView(layoutmenu);

        return layoutmain;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        /**Layout sub lista de menu*/
        LinearLayout layoutmenu = new LinearLayout(activity);
        layoutmenu.setOrientation(LinearLayout.HORIZONTAL);
        // Child rows use a light grey background and black text, to stand apart from the darker
        // group rows.
        layoutmenu.setBackgroundColor(Color.parseColor("#f4f4f4"));

        /**Texto item da sub lista*/
        TextView textViewSubLista = new TextView(activity);
        // The child label comes from the same group and child indexes the list passes in, so the
        // shape of listafilho decides what is shown.
        textViewSubLista.setText(listafilho[groupPosition][childPosition]);
        textViewSubLista.setTextSize(activity.getResources().getDimension(R.dimen.textsizecategoria));
        textViewSubLista.setTextColor(Color.parseColor("#000000"));
        textViewSubLista.setPadding((int) activity.getResources().getDimension(R.dimen.padlayoutsublista),
                (int) activity.getResources().getDimension(R.dimen.padlayoutsublista),
                0,
                (int) activity.getResources().getDimension(R.dimen.padlayoutsublista));

        /**Add no layout da sublista*/
        layoutmenu.addView(textViewSubLista);

        return layoutmenu;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list's child click listener gets clicks on every
        // item, including Sair.
        return true;
    }

    /**
     * Chooses the menu from the current profile's getComportamento() value: 4 and 107 each have
     * their own set, and 6 and 7 share one. In every branch the last group is Opções, whose only
     * child is Sair.
     */
    public void getListas() {
        if (Usuario.getInstance().getPerfilatual() != null) {
            if (Usuario.getInstance().getPerfilatual().getComportamento() == 4) {
                /**Lista Pais*/
                listaPai = new String[][]{
                        {"Home", "icon_home"}, {"Minhas Turmas", "icon_turmas"},
                        {"Planejamento", "icon_planejamento"}, {"Frequência", "icon_frequencia"},
                        {"Avaliações", "icon_avaliacoes"}, {"Fechamento", "icon_avaliacoes"},
                        {"Notificações", "icon_notificacao"}, {"Vida Funcional", "icon_alunos"},
                        {"Opções", "settings"}};
                /**Listas filhos*/
                listafilho = new String[][]{new String[]{},
                        {"Turmas", "Ocorrências"},
                        {"Horário de Aula", "Planejamento de Aula", "Atividades"},
                        {"Lançamento", "Consulta"},
                        {"Lançamento", "Consulta"},
                        {"Lançamento", "Consulta"},
                        {"Consulta"},
                        {"Tempo de Serviço"},
                        {"Sair"}};
            }else if (Usuario.getInstance().getPerfilatual().getComportamento() == 107) {
            /*COORDENADOR*/
                listaPai = new String[][]{
                        {"Home", "icon_home"}, {"Alunos", "icon_alunos"},
                        {"Planejamento", "icon_planejamento"}, {"Frequência", "icon_frequencia"},
                        {"Avaliações", "icon_avaliacoes"}, {"Opções", "settings"}};
                /**Listas filhos*/
                listafilho = new String[][]{new String[]{},
                        {"Dados do Aluno", "Ocorrências"},
                        {"Horário de Aula"},
                        {"Lançamento", "Consulta"},
                        {"Lançamento", "Consulta"},
                        {"Sair"}};
            } else if (Usuario.getInstance().getPerfilatual().getComportamento() == 6 || Usuario.getInstance().getPerfilatual().getComportamento() == 7) {
            /*RESPONSÁVEL OU ALUNO*/
                String labelmenu;
                String dados;
                // Profiles 6 and 7 differ only in the label of the second group and of its first
                // child.
                if (Usuario.getInstance().getPerfilatual().getComportamento() == 6) {
                    labelmenu = "Sobre mim";
                    dados = "Meus Dados";
                } else {
                    labelmenu = "Aluno";
                    dados = "Dados do Aluno";
                }
                // Six groups, paired by index with the six child arrays below.
                listaPai =  new String[][]{
                            {"Home", "icon_home"},{labelmenu, "icon_alunos"},
                            {"Avaliações", "icon_avaliacoes"},{"Frequência", "icon_frequencia"},
                            {"Notificões", "icon_notificacao"},{"Opções", "settings"}
            };
                /**Lista filhos*/
                listafilho = new String[][]{new String[] {},
                        {dados, "Minhas Ocorrências", "Horario de Aula"},
                        {"Consulta"},
                        {"Consulta"},
                        {"Consulta"},
                        {"Sair"}};
            }
            // Logs the label of the first group, which is Home in each branch.
            Log.d("ITEM", listaPai[0][0]);
        } else {
            // Without a current profile no menu is built, and the hosting activity is finished.
            activity.finish();
        }
    }
}
