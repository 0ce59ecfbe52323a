/*
 * Main screen after login, built around a navigation drawer that holds an expandable menu.
 * onCreate picks a table of entry names based on the current profile name in the Usuario
 * singleton. The child click handler looks up the clicked position in that table, turns the name
 * into a numeric tag for that profile, and then either starts a server thread with the tag or
 * replaces the fragment in R.id.layoutframe and adds it to the back stack. Clicking group 0 goes
 * back to the home fragment. The drawer toggle only works if onPostCreate, onConfigurationChanged
 * and onOptionsItemSelected keep forwarding to it.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadDadosAluno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeDiretoria;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadHorarioProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurmaConsFreq;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadTurmasAluno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterMenu;

import java.util.ArrayList;

public class ActivityHome extends Activity {
	private DrawerLayout layout;
	private ActionBarDrawerToggle mDrawerToggle;
	private boolean hasfocus;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuactivity);
		// Indices of menu groups that have no children and act as direct links. Only group 0, the
		// home entry, is listed.
		ArrayList<Integer> itensnochildren = new ArrayList<>();
		itensnochildren.add(0);
		// Stays empty when there is no current profile, or when the profile name matches none of
		// the four checked below.
		String[][] fragmentos = new String[0][0];
		if (Usuario.getInstance().getPerfilatual() != null) {
			if (Usuario.getInstance().getPerfilatual().getNome().equals("Professor")) {
				// Rows are menu groups and columns are their children. Both click handlers index
				// this table by the positions AdapterMenu reports, so its layout must match the
				// menu that adapter builds. Only the row 0 entry is a full class name, because the
				// group click handler passes it to Fragment.instantiate. The other strings are
				// only compared by name in onChildClick.
				fragmentos = new String[][] { { "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome" },
						{ "FragmentSelecaoTurmaTurmas", "FragmentRegistroOcorrencia" }, { "FragmentHorarioAula", "FragmentAula", "FragmentAtividades" },
						{ "FragmentSelecaoTurmaCadFrequencia", "FragmentSelecaoTurmaConsFrequencia" },
						{ "FragmentSelecaoTurmaCadAvaliacao", "FragmentSelecaoTurmaConsAvaliacao" },
						{ "FragmentSelecaoTurmaCadFechamento", "FragmentSelecaoTurmaConsFechamento" },
						{ "ConsultaNoti" }, { "FragmentVidaTempo" }, { "Sair" } };
			}
			else if(Usuario.getInstance().getPerfilatual().getNome().equals("GOE"))
			{
				fragmentos = new String[][] { { "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome" },
						{ "FragmentDadosAluno", "FragmentOcorrencia" }, { "FragmentHorarioAula" },
						{ "FragmentSelecaoTurmaCadFrequencia", "FragmentSelecaoTurmaConsFrequencia" },
						{ "FragmentSelecaoTurmaCadAvaliacao", "FragmentSelecaoTurmaConsAvaliacao" }, { "Sair" } };
			}
			else if(Usuario.getInstance().getPerfilatual().getNome().equals("Aluno"))
			{
				fragmentos = new String[][] { { "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome" },
						{ "FragmentDadosAluno", "Ocorrencias", "HorarioAula" }, { "ConsultaAval" },
						{ "ConsultaFreq" }, { "ConsultaNoti" }, { "Sair" } };
			}
			else if(Usuario.getInstance().getPerfilatual().getNome().equals("Responsável"))
			{
				// Same table as the Aluno profile, but onChildClick handles these entries
				// differently for this profile.
				fragmentos = new String[][] { { "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome" },
					{ "FragmentDadosAluno", "Ocorrencias", "HorarioAula" }, { "ConsultaAval" },
					{ "ConsultaFreq" }, { "ConsultaNoti" }, { "Sair" } };
			}
		} else {
			// finish() only asks for the activity to close. The rest of onCreate still runs with
			// the empty table.
			finish();
		}
		layout = (DrawerLayout) findViewById(R.id.layoutmain);
		ExpandableListView list = (ExpandableListView) findViewById(R.id.menu);
		// Passing null removes the expand and collapse arrow from the groups.
		list.setGroupIndicator(null);
		list.setAdapter(new AdapterMenu(this));
		// Links the action bar home icon to the drawer. Opening the drawer also hides the soft
		// keyboard if a focused view is taking text input.
		mDrawerToggle = new ActionBarDrawerToggle(this, layout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText() && getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
		};
		layout.setDrawerListener(mDrawerToggle);
		if(getActionBar() != null)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}		
		// A final copy is needed because fragmentos is reassigned above, and anonymous classes can
		// only capture effectively final locals.
		final String[][] finalFragmentos = fragmentos;
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,long id) {
				// Stays 0 when the clicked name matches nothing in the chain for the profile. For
				// the Professor profile, tag 0 then starts ThreadSelecaoTurma.
				int tag = 0;
				// The profile name is read again on every click, not taken from the table chosen
				// in onCreate.
				if (Usuario.getInstance().getPerfilatual().getNome().equals("Professor")) {
					if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaTurmas")) {
						tag = 0;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaCadFrequencia")) {
						tag = 1;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaCadAvaliacao")) {
						tag = 2;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaConsFrequencia")) {
						tag = 3;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaConsAvaliacao")) {
						tag = 4;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaCadFechamento")) {
						tag = 5;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaConsFechamento")) {
						tag = 6;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentAtividades")) {
						// FragmentAtividades and FragmentVidaFormacao both map to 16. Either one
						// opens the planning fragment in the branch below.
						tag = 16;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentAula")) {
						tag = 7;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentHorarioAula")) {
						tag = 8;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentRegistroOcorrencia")) {
						tag = 9;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaNoti")) {
						tag = 11;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentVidaTempo")) {
						tag = 12;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentVidaVantagens")) {
						tag = 13;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentVidaAfastamentos")) {
						tag = 14;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentVidaEventos")) {
						tag = 15;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentVidaFormacao")) {
						tag = 16;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("Sair")) {
						tag = 10;
						// Tag 10 matches none of the dispatch branches below, so choosing "Sair"
						// only closes the activity.
						finish();
					}
					// The order of these checks matters. Tag 3 is tested before tag < 7 so it gets
					// its own thread. Tag 16 is caught by the 7-or-16 branch before tag > 11. Tags
					// 0 to 6 other than 3 all go to ThreadSelecaoTurma with the tag.
					if(tag == 3)
					{
						ThreadSelecaoTurmaConsFreq threadSelecaoTurmaConsFreq = new ThreadSelecaoTurmaConsFreq(ActivityHome.this,tag);
						threadSelecaoTurmaConsFreq.start();
					}
					else if (tag < 7) {
						ThreadSelecaoTurma threadselecaoturma = new ThreadSelecaoTurma(ActivityHome.this, tag);
						threadselecaoturma.start();
					} 
					else if (tag == 7 || tag==16) 
					{
						Fragment f = Fragment.instantiate(ActivityHome.this,"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasPlanejamento");
						Bundle b = new Bundle();
						// Tells FragmentTurmasPlanejamento which entry opened it: 7 for
						// FragmentAula, 16 for FragmentAtividades or FragmentVidaFormacao.
						b.putInt("solicitante",tag);
						f.setArguments(b);
						FragmentTransaction tx = getFragmentManager().beginTransaction();
						tx.replace(R.id.layoutframe, f, "FragTurmasPlanejamento");
						tx.addToBackStack(null);
						tx.commit();
					}
					else if (tag == 8) {
						ThreadHorarioProfessor threadHorarioProfessor = new ThreadHorarioProfessor(ActivityHome.this);
						threadHorarioProfessor.start();
					}
					else if(tag == 9)
					{
						Fragment f = Fragment.instantiate(ActivityHome.this,"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias");
						Bundle b = new Bundle();
						b.putInt("Solicitante", 0);// 0 para professor
						f.setArguments(b);
						FragmentTransaction tx = getFragmentManager().beginTransaction();
						tx.replace(R.id.layoutframe, f, "FragRegistroOcorrencias");
						tx.addToBackStack(null);
						tx.commit();
					}
					else if(tag==11)
					{
						// Passes the first school year held by Usuario, index 0.
						ThreadConsNotificacoes threadConsNotificacoes = new ThreadConsNotificacoes(ActivityHome.this,Usuario.getInstance().getAnoLetivo(0));
						threadConsNotificacoes.start();
					}
					else if(tag>11)
					{
						Fragment f = Fragment.instantiate(ActivityHome.this,"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentVidaTempo");
						FragmentTransaction tx = getFragmentManager().beginTransaction();
						tx.replace(R.id.layoutframe, f, "FragVidaTempo");
						tx.addToBackStack(null);
						tx.commit();
					}
				} 
				else if (Usuario.getInstance().getPerfilatual().getNome().equals("GOE")) {
					if (finalFragmentos[groupPosition][childPosition].equals("FragmentDadosAluno")) {
						tag = 1;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentOcorrencia")) {
						// FragmentOcorrencia uses 8 and FragmentHorarioAula uses 6. These values
						// are GOE codes for ThreadFiltroGoeDiretoria and do not line up with the
						// Professor tags.
						tag = 8;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaCadFrequencia")) {
						tag = 2;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaCadAvaliacao")) {
						tag = 3;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaConsFrequencia")) {
						tag = 4;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentSelecaoTurmaConsAvaliacao")) {
						tag = 5;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("FragmentHorarioAula")) {
						tag = 6;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("Sair")) {
						tag = 7;
						finish();
					}
					// Every GOE entry except "Sair" goes through the same filter thread, with the
					// tag choosing the target screen.
					if (tag != 7) {
						ThreadFiltroGoeDiretoria threadFiltroGoeDiretoria = new ThreadFiltroGoeDiretoria(ActivityHome.this,tag);
						threadFiltroGoeDiretoria.start();
					}
				} 
				else if (Usuario.getInstance().getPerfilatual().getNome().equals("Aluno")) {
					// This profile starts its thread inside each branch. Codes for
					// ThreadTurmasAluno: 0 timetable, 1 assessments, 2 attendance, 3 occurrences.
					if (finalFragmentos[groupPosition][childPosition].equals("FragmentDadosAluno")) {
						ThreadDadosAluno threaddadosaluno = new ThreadDadosAluno(ActivityHome.this);
						threaddadosaluno.start();
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("HorarioAula")) {
						tag = 0;// 0 para horario de aula
						ThreadTurmasAluno threadturmasaluno = new ThreadTurmasAluno(ActivityHome.this,tag);
						threadturmasaluno.start();
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaAval")) {
						tag = 1;
						ThreadTurmasAluno threadturmasaluno = new ThreadTurmasAluno(ActivityHome.this,tag);
						threadturmasaluno.start();
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaFreq")) {
						tag = 2;
						ThreadTurmasAluno threadturmasaluno = new ThreadTurmasAluno(ActivityHome.this,tag);
						threadturmasaluno.start();
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaNoti")) {
						ThreadConsNotificacoes threadConsNotificacoes = new ThreadConsNotificacoes(ActivityHome.this,Usuario.getInstance().getAnoLetivo(0));
						threadConsNotificacoes.start();
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("Ocorrencias")) {
						tag = 3;
						ThreadTurmasAluno threadturmasaluno = new ThreadTurmasAluno(ActivityHome.this,tag);
						threadturmasaluno.start();
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("Sair")) {
						// Only closes the activity. Nothing else is started for this entry.
						finish();						
					}
				} 
				else if (Usuario.getInstance().getPerfilatual().getNome().equals("Responsável")) {
					if (finalFragmentos[groupPosition][childPosition].equals("FragmentDadosAluno")) {
						tag = 0;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("HorarioAula")) {
						tag = 1;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaAval")) {
						tag = 2;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaFreq")) {
						tag = 3;
					} 
					else if (finalFragmentos[groupPosition][childPosition].equals("ConsultaNoti")) {
						tag = 4;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("Ocorrencias")) {
						tag = 5;
					}
					else if (finalFragmentos[groupPosition][childPosition].equals("Sair")) {
						// System.exit ends the whole process, unlike the finish() used by the
						// other profiles, so nothing after it runs.
						System.exit(1);
					}
					// Tag 4 (notifications) goes to ThreadConsNotificacoes. Every other tag,
					// including the default 0, goes to ThreadSelecaoAluno.
					if (tag != 4) {
						ThreadSelecaoAluno threadSelecaoAluno = new ThreadSelecaoAluno(ActivityHome.this, tag);
						threadSelecaoAluno.start();
					}
					else
					{
						ThreadConsNotificacoes threadConsNotificacoes = new ThreadConsNotificacoes(ActivityHome.this,Usuario.getInstance().getAnoLetivo(0));
						threadConsNotificacoes.start();
					}
				}
				// The drawer closes after every child click. Returning true marks the click as
				// handled.
				layout.closeDrawer(list);
				return true;
			}
		});
		final String[][] finalFragmentos1 = fragmentos;
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// O grupo 0 (sem filhos) leva diretamente ao fragmento Home
				if (itensnochildren.contains(groupPosition) && groupPosition == 0) {
					// Popping with a null name and the inclusive flag clears the whole back stack.
					// Home is then added without a back stack entry, so Back from home leaves the
					// activity.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction tx = getFragmentManager().beginTransaction();
					tx.replace(R.id.layoutframe,Fragment.instantiate(ActivityHome.this, finalFragmentos1[groupPosition][0]));
					tx.commit();
					layout.closeDrawer(list);
				}
				// Returning false lets the list expand and collapse groups normally, including
				// groups that have children.
				return false;
			}
		});
		// On recreation the FragmentManager restores the previous fragment itself, so home is only
		// added on a fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			tx.replace(R.id.layoutframe,Fragment.instantiate(this, "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome"));
			tx.commit();
		}
		// The drawer starts closed.
		layout.closeDrawer(list);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true so the options menu is shown, even though no items are added to it.
		return true;
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after the drawer's saved open or closed state has been
		// restored.
		mDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Forwards the change so the toggle can update its indicator for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Pass the event to ActionBarDrawerToggle, if it returns
	    // true, then it has handled the app icon touch event
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	      // The toggle has handled the home icon tap by opening or closing the drawer.
	      return true;
	    }
	    return super.onOptionsItemSelected(item);
	  }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasfocus = hasFocus;
	}
}
