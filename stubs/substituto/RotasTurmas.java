// Stand-in for the school office's web API (see ServidorSubstituto): not the real server.
// Classes of a teacher or a student, students and their data, occurrences with their types, and
// the GOE filter (directorates, schools, teaching types, classes, subjects, teachers).
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import substituto.ServidorSubstituto.Resposta;

class RotasTurmas {

    static void registrar(final ServidorSubstituto s) {

        // The year's classes: a teacher's by attribution (one item per class and subject), a
        // student's by enrolment, a guardian's children's. Without a year, every year.
        s.registrar("GET", "Turma/ResgatarTurmasGrid", p -> {
            JSONArray lista = new JSONArray();
            String ano = p.texto("AnoLetivo");
            if (p.perfil == 4) {
                for (JSONObject atribuicao : s.itens("atribuicoes")) {
                    JSONObject turma = s.item("turmas", "CodigoTurma", atribuicao.get("CodigoTurma"));
                    if (atribuicao.getString("Cpf").equals(p.usuario.getString("NumeroCpf")) && doAno(turma, ano)) {
                        JSONObject disciplina = s.item("disciplinas", "CodigoDisciplina", atribuicao.get("CodigoDisciplina"));
                        lista.put(itemTurma(s, turma)
                                .put("CodigoDisciplina", disciplina.getInt("CodigoDisciplina"))
                                .put("NomeDisciplina", disciplina.getString("NomeDisciplina"))
                                .put("CodigoSubturma", atribuicao.getInt("CodigoSubTurma"))
                                .put("DescricaoSubTurma", atribuicao.getString("DescricaoSubTurma")));
                    }
                }
            } else if (p.perfil == 6 || p.perfil == 7) {
                for (JSONObject aluno : alunosDoUsuario(s, p)) {
                    for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                        JSONObject turma = s.item("turmas", "CodigoTurma", matricula.get("CodigoTurma"));
                        if (doAno(turma, ano)) {
                            lista.put(itemTurma(s, turma)
                                    .put("CodigoDisciplina", 0)
                                    .put("NomeDisciplina", "")
                                    .put("CodigoSubturma", 0)
                                    .put("DescricaoSubTurma", ""));
                        }
                    }
                }
            }
            return Resposta.json(lista);
        });

        // ----- GOE filter -----

        s.registrar("GET", "Diretoria/ComboDiretoria", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject diretoria : s.itens("diretorias")) {
                lista.put(new JSONObject()
                        .put("codigoDiretoria", diretoria.getInt("CodigoDiretoria"))
                        .put("nomeDiretoria", diretoria.getString("NomeDiretoria")));
            }
            return Resposta.json(lista);
        });

        s.registrar("GET", "Escola", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject escola : s.itens("escolas")) {
                if (escola.getInt("CodigoDiretoria") == p.inteiro("cdDiretoria")) {
                    lista.put(new JSONObject()
                            .put("CodigoEscola", escola.getInt("CodigoEscola"))
                            .put("NomeEscola", escola.getString("NomeEscola")));
                }
            }
            return Resposta.json(lista);
        });

        // The teaching types that have classes at the school in the year.
        s.registrar("GET", "TipoEnsino", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject tipo : s.itens("tiposEnsino")) {
                for (JSONObject turma : s.itens("turmas")) {
                    if (turma.getInt("CodigoEscola") == p.inteiro("cdEscola") && doAno(turma, p.texto("anoLetivo"))
                            && turma.getInt("CodigoTipoEnsino") == tipo.getInt("CodigoTipoEnsino")) {
                        lista.put(new JSONObject()
                                .put("Id", tipo.getInt("CodigoTipoEnsino"))
                                .put("Nome", tipo.getString("NomeTipoEnsino")));
                        break;
                    }
                }
            }
            return Resposta.json(lista);
        });

        s.registrar("GET", "turma/CarregaCombo", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject turma : s.itens("turmas")) {
                if (turma.getInt("CodigoEscola") == p.inteiro("codigoEscola")
                        && turma.getInt("CodigoTipoEnsino") == p.inteiro("codigoTipoEnsino")
                        && doAno(turma, p.texto("anoLetivo"))) {
                    lista.put(new JSONObject()
                            .put("CodigoTurma", turma.getInt("CodigoTurma"))
                            .put("DescricaoTurma", turma.getString("NomeTurma")));
                }
            }
            return Resposta.json(lista);
        });

        // The subjects taught in the class, from the attributions.
        s.registrar("GET", "Disciplina/ComboDisciplinaFrequencia", p -> {
            JSONArray lista = new JSONArray();
            List<Integer> vistas = new ArrayList<>();
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            for (JSONObject atribuicao : s.itens("atribuicoes")) {
                int codigo = atribuicao.getInt("CodigoDisciplina");
                if (atribuicao.getInt("CodigoTurma") == p.inteiro("codigoTurma") && doAno(turma, p.texto("anoLetivo"))
                        && !vistas.contains(codigo)) {
                    vistas.add(codigo);
                    lista.put(new JSONObject()
                            .put("codigoDisciplina", codigo)
                            .put("nomeDisciplina", s.item("disciplinas", "CodigoDisciplina", codigo).getString("NomeDisciplina")));
                }
            }
            return Resposta.json(new JSONObject().put("disciplinas", lista));
        });

        // The teachers of the class, from the attributions.
        s.registrar("GET", "turma/professor", p -> {
            JSONArray lista = new JSONArray();
            List<String> vistos = new ArrayList<>();
            for (JSONObject atribuicao : s.itens("atribuicoes")) {
                String cpf = atribuicao.getString("Cpf");
                if (atribuicao.getInt("CodigoTurma") == p.inteiro("cdTurma") && !vistos.contains(cpf)) {
                    vistos.add(cpf);
                    lista.put(new JSONObject()
                            .put("cpf", cpf)
                            .put("nomeProfessor", s.item("professores", "Cpf", cpf).getString("Nome")));
                }
            }
            return Resposta.json(lista);
        });

        // Directorates with their schools, for the occurrence screens: a teacher's where the
        // teacher teaches, everyone else's all of them.
        s.registrar("GET", "Diretoria", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject diretoria : s.itens("diretorias")) {
                JSONArray escolas = new JSONArray();
                for (JSONObject escola : s.itens("escolas")) {
                    if (escola.getInt("CodigoDiretoria") == diretoria.getInt("CodigoDiretoria")
                            && (p.perfil != 4 || ensinaNaEscola(s, p.usuario.getString("NumeroCpf"), escola.getInt("CodigoEscola")))) {
                        escolas.put(new JSONObject()
                                .put("CodigoEscola", escola.getInt("CodigoEscola"))
                                .put("NomeEscola", escola.getString("NomeEscola")));
                    }
                }
                if (escolas.length() > 0) {
                    lista.put(new JSONObject()
                            .put("CodigoDiretoria", diretoria.getInt("CodigoDiretoria"))
                            .put("NomeDiretoria", diretoria.getString("NomeDiretoria"))
                            .put("ListaEscolas", escolas));
                }
            }
            return Resposta.json(lista);
        });
    }

    /** True when the class is of the year given, or when no year is given. */
    private static boolean doAno(JSONObject turma, String ano) throws JSONException {
        return turma != null && (ano.isEmpty() || String.valueOf(turma.getInt("AnoLetivo")).equals(ano.trim()));
    }

    /** A class's own fields with its school, directorate and teaching type. */
    private static JSONObject itemTurma(ServidorSubstituto s, JSONObject turma) throws JSONException {
        JSONObject escola = s.item("escolas", "CodigoEscola", turma.get("CodigoEscola"));
        JSONObject diretoria = s.item("diretorias", "CodigoDiretoria", escola.get("CodigoDiretoria"));
        JSONObject tipo = s.item("tiposEnsino", "CodigoTipoEnsino", turma.get("CodigoTipoEnsino"));
        return new JSONObject()
                .put("CodigoTurma", turma.getInt("CodigoTurma"))
                .put("NomeTurma", turma.getString("NomeTurma"))
                .put("CodigoTipoEnsino", tipo.getInt("CodigoTipoEnsino"))
                .put("NomeTipoEnsino", tipo.getString("NomeTipoEnsino"))
                .put("CodigoEscola", escola.getInt("CodigoEscola"))
                .put("NomeEscola", escola.getString("NomeEscola"))
                .put("CodigoDiretoria", diretoria.getInt("CodigoDiretoria"))
                .put("NomeDiretoria", diretoria.getString("NomeDiretoria"));
    }

    /** The student who signed in, or a guardian's children. */
    private static List<JSONObject> alunosDoUsuario(ServidorSubstituto s, ServidorSubstituto.Pedido p) throws JSONException {
        List<JSONObject> alunos = new ArrayList<>();
        if (p.usuario.has("CodigoAluno")) {
            alunos.add(s.item("alunos", "CodigoAluno", p.usuario.getInt("CodigoAluno")));
        }
        JSONArray filhos = p.usuario.optJSONArray("Alunos");
        for (int i = 0; filhos != null && i < filhos.length(); i++) {
            alunos.add(s.item("alunos", "CodigoAluno", filhos.getInt(i)));
        }
        return alunos;
    }

    private static boolean ensinaNaEscola(ServidorSubstituto s, String cpf, int codigoEscola) throws JSONException {
        for (JSONObject atribuicao : s.itens("atribuicoes")) {
            JSONObject turma = s.item("turmas", "CodigoTurma", atribuicao.get("CodigoTurma"));
            if (atribuicao.getString("Cpf").equals(cpf) && turma.getInt("CodigoEscola") == codigoEscola) {
                return true;
            }
        }
        return false;
    }
}
