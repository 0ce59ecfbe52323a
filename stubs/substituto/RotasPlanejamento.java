// Stand-in for the school office's web API (see ServidorSubstituto): not the real server.
// Timetables (a teacher's, a class's for its student or guardian, a school's for the GOE), the
// school calendar, lesson plans with their curriculum contents and skills, the activities
// calendar and the career record with its absences.
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import substituto.ServidorSubstituto.Resposta;

class RotasPlanejamento {

    private static final String[] NOMES_DIAS = {"Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira"};
    private static final String NENHUMA_AULA = "Nenhuma aula encontrada.";
    private static final DateTimeFormatter DIA_MES_ANO = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void registrar(final ServidorSubstituto s) {

        // ----- timetables -----

        // The signed-in teacher's lessons in the year's classes, by week day.
        s.registrar("GET", "GradeAula", p -> {
            String cpf = p.usuario.getString("NumeroCpf");
            List<JSONObject> aulas = new ArrayList<>();
            for (JSONObject aula : aulasGrade(s)) {
                JSONObject atribuicao = aula.getJSONObject("atribuicao");
                if (atribuicao.getString("Cpf").equals(cpf) && atribuicao.getBoolean("Ativo")
                        && anoDaTurma(s, aula) == p.inteiro("AnoLetivo")) {
                    aulas.add(aula);
                }
            }
            if (aulas.isEmpty()) {
                return Resposta.mensagem(NENHUMA_AULA);
            }
            JSONArray semana = new JSONArray();
            for (int dia = 1; dia <= NOMES_DIAS.length; dia++) {
                JSONArray lista = new JSONArray();
                for (JSONObject aula : aulas) {
                    if (aula.getInt("DiaSemana") == dia) {
                        JSONObject turma = turma(s, aula);
                        lista.put(new JSONObject()
                                .put("escola", s.item("escolas", "CodigoEscola", turma.get("CodigoEscola")).getString("NomeEscola"))
                                .put("turma", turma.getString("NomeTurma"))
                                .put("disciplina", nomeDisciplina(s, aula))
                                .put("horario", horario(aula))
                                .put("tipoAtribuicao", aula.getString("TipoAtribuicao")));
                    }
                }
                semana.put(new JSONObject().put("dia_semana", NOMES_DIAS[dia - 1]).put("aulas", lista));
            }
            return Resposta.json(semana);
        });

        // A class's lessons for its student (the one signed in) or for a guardian's child.
        s.registrar("GET", "GradeAula/GetGradeAulaAluno", p -> {
            int codigoAluno = p.perfil == 6 ? p.usuario.getInt("CodigoAluno") : p.inteiro("cdAluno");
            JSONArray filhos = p.usuario.optJSONArray("Alunos");
            boolean doUsuario = p.perfil == 6;
            for (int i = 0; filhos != null && i < filhos.length(); i++) {
                doUsuario |= filhos.getInt(i) == codigoAluno;
            }
            JSONObject aluno = s.item("alunos", "CodigoAluno", codigoAluno);
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("cdTurma"));
            if (!doUsuario || aluno == null || turma == null
                    || !matriculado(aluno, turma.getInt("CodigoTurma")) || turma.getInt("AnoLetivo") != p.inteiro("AnoLetivo")) {
                return Resposta.mensagem("Aluno não matriculado na turma.");
            }
            List<JSONObject> aulas = new ArrayList<>();
            for (JSONObject aula : aulasGrade(s)) {
                if (aula.getInt("CodigoTurma") == turma.getInt("CodigoTurma") && aula.getJSONObject("atribuicao").getBoolean("Ativo")) {
                    aulas.add(aula);
                }
            }
            return semanaDaTurma(s, aulas);
        });

        // A school's lessons for the GOE: of a class, or of a teacher (at every school with
        // todasEscolas); the inactive attributions too with situacao.
        s.registrar("GET", "GradeAula/Escola", p -> {
            boolean inativas = Boolean.parseBoolean(p.texto("situacao"));
            boolean todas = Boolean.parseBoolean(p.texto("todasEscolas"));
            String cpf = p.texto("cpfProfessor");
            List<JSONObject> aulas = new ArrayList<>();
            for (JSONObject aula : aulasGrade(s)) {
                JSONObject turma = turma(s, aula);
                JSONObject atribuicao = aula.getJSONObject("atribuicao");
                boolean escolhida = p.texto("cdTurma").isEmpty()
                        ? atribuicao.getString("Cpf").equals(cpf) && (todas || turma.getInt("CodigoEscola") == p.inteiro("cdEscola"))
                        : aula.getInt("CodigoTurma") == p.inteiro("cdTurma") && turma.getInt("CodigoEscola") == p.inteiro("cdEscola");
                if (escolhida && turma.getInt("AnoLetivo") == p.inteiro("anoLetivo") && (inativas || atribuicao.getBoolean("Ativo"))) {
                    aulas.add(aula);
                }
            }
            return semanaDaTurma(s, aulas);
        });

        // ----- lesson planning -----

        // The signed-in teacher's classes and subjects of the year.
        s.registrar("GET", "Planejamento/ConsultarDetalheDisciplina", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject atribuicao : atribuicoes(s)) {
                JSONObject turma = s.item("turmas", "CodigoTurma", atribuicao.get("CodigoTurma"));
                if (atribuicao.getString("Cpf").equals(p.usuario.getString("NumeroCpf")) && atribuicao.getBoolean("Ativo")
                        && (p.texto("anoLetivo").isEmpty() || turma.getInt("AnoLetivo") == p.inteiro("anoLetivo"))) {
                    lista.put(s.itemAtribuicao(atribuicao));
                }
            }
            return Resposta.json(lista);
        });

        // Every day of the month, school day or not, by the directorate's school calendar.
        s.registrar("GET", "CalendarioEscolar/DiasLetivos", p -> {
            JSONObject calendario = calendario(s, p.inteiro("anoLetivo"), p.inteiro("CodigoDiretoria"));
            JSONArray lista = new JSONArray();
            for (LocalDate dia : diasDoMes(p.inteiro("anoLetivo"), p.inteiro("Mes"))) {
                lista.put(new JSONObject().put("Dia", dia + "T00:00:00").put("Letivo", letivo(calendario, dia)));
            }
            return Resposta.json(lista);
        });

        // The month's lessons of a class and subject, from its lesson times on the school days,
        // each with the plan saved for it, if any.
        s.registrar("GET", "Planejamento/CalendarioAula", p -> {
            JSONArray lista = new JSONArray();
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            if (turma == null || !leciona(s, p, turma.getInt("CodigoTurma"), p.inteiro("codigoDisciplina"))) {
                return Resposta.json(lista);
            }
            JSONObject calendario = calendario(s, p.inteiro("anoLetivo"), diretoria(s, turma));
            List<JSONObject> horarios = new ArrayList<>();
            for (JSONObject aula : s.itens("gradeAulas")) {
                if (aula.getInt("CodigoTurma") == turma.getInt("CodigoTurma") && aula.getInt("CodigoDisciplina") == p.inteiro("codigoDisciplina")) {
                    horarios.add(aula);
                }
            }
            horarios.sort(Comparator.comparing(a -> a.optString("HoraInicio")));
            for (LocalDate dia : diasDoMes(p.inteiro("anoLetivo"), p.inteiro("Mes"))) {
                for (JSONObject aula : horarios) {
                    if (letivo(calendario, dia) && aula.getInt("DiaSemana") == dia.getDayOfWeek().getValue()) {
                        JSONObject plano = planejamento(s, aula.getInt("CodigoAula"), dia.toString());
                        lista.put(new JSONObject()
                                .put("CodigoPlanejamento", plano == null ? 0 : plano.getInt("CodigoPlanejamento"))
                                .put("CodigoAula", aula.getInt("CodigoAula"))
                                .put("DataAula", dia + "T" + aula.getString("HoraInicio"))
                                .put("DescricaoHorario", aula.getString("DescricaoHorario"))
                                .put("HoraFim", aula.getString("HoraFim"))
                                .put("HoraInicio", aula.getString("HoraInicio"))
                                .put("Ordenacao", aula.getString("Ordenacao"))
                                .put("TipoPlanejamento", plano == null ? JSONObject.NULL : plano.get("TipoPlanejamento")));
                    }
                }
            }
            return Resposta.json(lista);
        });

        // A lesson's plan: the term of its date and the subject's curriculum contents of that
        // term with their skills. The plan's code is required (0 for a lesson not yet planned).
        s.registrar("GET", "Planejamento/DetalharPlanejamento", p -> {
            if (p.texto("codigoPlanejamento").isEmpty()) {
                return Resposta.mensagem(404, "Código do planejamento não informado.");
            }
            LocalDate dia = LocalDate.parse(p.texto("dataAula").substring(0, 10), DIA_MES_ANO);
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            int codigo = p.inteiro("codigoPlanejamento");
            JSONObject plano = s.item("planejamentos", "CodigoPlanejamento", codigo);
            if (turma == null || codigo != 0 && (plano == null || !plano.getString("DataAula").equals(dia.toString())
                    || s.item("gradeAulas", "CodigoAula", plano.get("CodigoAula")).getInt("CodigoTurma") != turma.getInt("CodigoTurma"))) {
                return Resposta.mensagem(404, "Planejamento não encontrado.");
            }
            int bimestre = bimestre(calendario(s, dia.getYear(), diretoria(s, turma)), dia);
            JSONArray conteudos = new JSONArray();
            List<Integer> codigosHabilidades = new ArrayList<>();
            for (JSONObject conteudo : s.itens("conteudosCurriculo")) {
                if (conteudo.getInt("CodigoDisciplina") == p.inteiro("codigoDisciplina") && conteudo.getInt("Bimestre") == bimestre) {
                    conteudos.put(new JSONObject()
                            .put("Codigo", conteudo.getInt("Codigo"))
                            .put("Descricao", conteudo.getString("Descricao"))
                            .put("habilidades", conteudo.getJSONArray("habilidades")));
                    for (int i = 0; i < conteudo.getJSONArray("habilidades").length(); i++) {
                        int habilidade = conteudo.getJSONArray("habilidades").getInt(i);
                        if (!codigosHabilidades.contains(habilidade)) {
                            codigosHabilidades.add(habilidade);
                        }
                    }
                }
            }
            JSONArray habilidades = new JSONArray();
            for (int habilidade : codigosHabilidades) {
                habilidades.put(new JSONObject()
                        .put("Codigo", habilidade)
                        .put("Descricao", s.item("habilidadesCurriculo", "Codigo", habilidade).getString("Descricao")));
            }
            return Resposta.json(new JSONObject()
                    .put("Bimestre", bimestre)
                    .put("conteudoCurriculo", conteudos)
                    .put("habilidadeCurriculo", habilidades));
        });

        s.registrar("DELETE", "Planejamento/ExcluirPlanejamento", p -> {
            JSONObject plano = s.item("planejamentos", "CodigoPlanejamento", p.inteiro("codigoPlanejamento"));
            JSONObject aula = plano == null ? null : s.item("gradeAulas", "CodigoAula", plano.get("CodigoAula"));
            if (aula == null || !leciona(s, p, aula.getInt("CodigoTurma"), aula.getInt("CodigoDisciplina"))) {
                return Resposta.mensagem(404, "Planejamento não encontrado.");
            }
            s.remover("planejamentos", plano);
            return Resposta.salvo();
        });

        // ----- activities calendar -----

        s.registrar("GET", "Atividade/CalendarioMes", p -> {
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("cdTurma"));
            JSONObject calendario = turma == null ? null : calendario(s, p.inteiro("anoLetivo"), diretoria(s, turma));
            JSONArray dias = new JSONArray();
            for (LocalDate dia : diasDoMes(p.inteiro("anoLetivo"), p.inteiro("mes"))) {
                dias.put(new JSONObject().put("Dia", dia.getDayOfMonth()).put("Letivo", letivo(calendario, dia)));
            }
            JSONArray atividades = new JSONArray();
            for (JSONObject atividade : s.itens("atividadesCalendario")) {
                LocalDate data = LocalDate.parse(atividade.getString("Data"));
                if (atividade.getInt("CodigoTurma") == p.inteiro("cdTurma")
                        && data.getYear() == p.inteiro("anoLetivo") && data.getMonthValue() == p.inteiro("mes")) {
                    atividades.put(new JSONObject()
                            .put("Dia", data.getDayOfMonth())
                            .put("NmAtividade", atividade.getString("NmAtividade"))
                            .put("NmDisciplina", s.item("disciplinas", "CodigoDisciplina", atividade.get("CodigoDisciplina")).getString("NomeDisciplina")));
                }
            }
            return Resposta.json(new JSONObject().put("DiasLetivo", dias).put("Atividades", atividades));
        });

        // ----- career record -----

        // The signed-in user's service times; the days counted are the period's days less the
        // absences within it.
        s.registrar("GET", "TempoServidor/TempoPesquisa", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject tempo : s.itens("temposServidor")) {
                if (tempo.getString("Cpf").equals(p.usuario.getString("NumeroCpf"))) {
                    int dias = (int) ChronoUnit.DAYS.between(data(tempo, "DataInicioVigencia"), data(tempo, "DataFimVigencia")) + 1;
                    for (JSONObject falta : faltas(s, tempo)) {
                        dias -= falta.getInt("QuantidadeFaltas");
                    }
                    JSONObject item = new JSONObject(tempo.toString());
                    item.remove("Cpf");
                    lista.put(item.put("QuantidadeDeDias", dias));
                }
            }
            return Resposta.json(lista);
        });

        // The absences within one service time, picked by position, CPF, DI and start date.
        s.registrar("GET", "TempoServidor/ConsultarFaltasServidor", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject tempo : s.itens("temposServidor")) {
                if (tempo.getString("Cpf").equals(p.texto("numeroCpf")) && tempo.getString("Cpf").equals(p.usuario.getString("NumeroCpf"))
                        && tempo.getInt("CodigoCargo") == p.inteiro("codigoCargo") && tempo.getInt("NumeroDI") == p.inteiro("numeroDi")
                        && data(tempo, "DataInicioVigencia").format(DIA_MES_ANO).equals(p.texto("inicioVigencia"))) {
                    for (JSONObject falta : faltas(s, tempo)) {
                        JSONObject item = new JSONObject(falta.toString());
                        item.remove("Cpf");
                        item.remove("CodigoCargo");
                        item.remove("NumeroDI");
                        lista.put(item);
                    }
                }
            }
            return Resposta.json(lista);
        });
    }

    // ----- data the routes share -----

    /** The shared attributions (all active) with this area's own ones, each with its teacher. */
    private static List<JSONObject> atribuicoes(ServidorSubstituto s) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject atribuicao : s.itens("atribuicoes")) {
            lista.add(new JSONObject()
                    .put("Cpf", atribuicao.getString("Cpf"))
                    .put("NomeProfessor", s.item("professores", "Cpf", atribuicao.get("Cpf")).getString("Nome"))
                    .put("CodigoTurma", atribuicao.getInt("CodigoTurma"))
                    .put("CodigoDisciplina", atribuicao.getInt("CodigoDisciplina"))
                    .put("Ativo", true));
        }
        lista.addAll(s.itens("atribuicoesGrade"));
        return lista;
    }

    /** The lesson times that have a teacher, each with its attribution, by start time. */
    private static List<JSONObject> aulasGrade(ServidorSubstituto s) throws JSONException {
        List<JSONObject> aulas = new ArrayList<>();
        List<JSONObject> atribuicoes = atribuicoes(s);
        for (JSONObject aula : s.itens("gradeAulas")) {
            for (JSONObject atribuicao : atribuicoes) {
                if (atribuicao.getInt("CodigoTurma") == aula.getInt("CodigoTurma")
                        && atribuicao.getInt("CodigoDisciplina") == aula.getInt("CodigoDisciplina")) {
                    aulas.add(new JSONObject(aula.toString()).put("atribuicao", atribuicao));
                }
            }
        }
        aulas.sort(Comparator.comparing(a -> a.optString("HoraInicio")));
        return aulas;
    }

    /** Lessons by week day, in the shape of the class timetables; a message when there are none. */
    private static Resposta semanaDaTurma(ServidorSubstituto s, List<JSONObject> aulas) throws JSONException {
        if (aulas.isEmpty()) {
            return Resposta.mensagem(NENHUMA_AULA);
        }
        JSONArray semana = new JSONArray();
        for (int dia = 1; dia <= NOMES_DIAS.length; dia++) {
            JSONArray lista = new JSONArray();
            for (JSONObject aula : aulas) {
                if (aula.getInt("DiaSemana") == dia) {
                    lista.put(new JSONObject()
                            .put("NmDisciplina", nomeDisciplina(s, aula))
                            .put("NmProfessor", aula.getJSONObject("atribuicao").getString("NomeProfessor"))
                            .put("HorarioAula", horario(aula))
                            .put("DiaSemana", String.valueOf(dia))
                            .put("NmTurma", turma(s, aula).getString("NomeTurma")));
                }
            }
            semana.put(new JSONObject().put("NmDiaSemana", NOMES_DIAS[dia - 1]).put("ListaAlunoGradeAula", lista));
        }
        return Resposta.json(semana);
    }

    private static JSONObject turma(ServidorSubstituto s, JSONObject aula) throws JSONException {
        return s.item("turmas", "CodigoTurma", aula.get("CodigoTurma"));
    }

    private static int anoDaTurma(ServidorSubstituto s, JSONObject aula) throws JSONException {
        return turma(s, aula).getInt("AnoLetivo");
    }

    private static int diretoria(ServidorSubstituto s, JSONObject turma) throws JSONException {
        return s.item("escolas", "CodigoEscola", turma.get("CodigoEscola")).getInt("CodigoDiretoria");
    }

    private static String nomeDisciplina(ServidorSubstituto s, JSONObject aula) throws JSONException {
        return s.item("disciplinas", "CodigoDisciplina", aula.get("CodigoDisciplina")).getString("NomeDisciplina");
    }

    /** "07:00 - 07:50" from the lesson's times. */
    private static String horario(JSONObject aula) throws JSONException {
        return aula.getString("HoraInicio").substring(0, 5) + " - " + aula.getString("HoraFim").substring(0, 5);
    }

    private static boolean matriculado(JSONObject aluno, int codigoTurma) throws JSONException {
        for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
            if (matricula.getInt("CodigoTurma") == codigoTurma) {
                return true;
            }
        }
        return false;
    }

    /** Whether the signed-in teacher teaches the subject in the class. */
    private static boolean leciona(ServidorSubstituto s, ServidorSubstituto.Pedido p, int codigoTurma, int codigoDisciplina) throws JSONException {
        for (JSONObject atribuicao : atribuicoes(s)) {
            if (atribuicao.getString("Cpf").equals(p.usuario.getString("NumeroCpf")) && atribuicao.getBoolean("Ativo")
                    && atribuicao.getInt("CodigoTurma") == codigoTurma && atribuicao.getInt("CodigoDisciplina") == codigoDisciplina) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject planejamento(ServidorSubstituto s, int codigoAula, String dia) throws JSONException {
        for (JSONObject plano : s.itens("planejamentos")) {
            if (plano.getInt("CodigoAula") == codigoAula && plano.getString("DataAula").equals(dia)) {
                return plano;
            }
        }
        return null;
    }

    /** The school calendar of a directorate's year, or null. */
    private static JSONObject calendario(ServidorSubstituto s, int ano, int codigoDiretoria) throws JSONException {
        for (JSONObject calendario : s.itens("calendarioEscolar")) {
            if (calendario.getInt("AnoLetivo") == ano && calendario.getInt("CodigoDiretoria") == codigoDiretoria) {
                return calendario;
            }
        }
        return null;
    }

    /** The term of a day (0 outside every term). */
    private static int bimestre(JSONObject calendario, LocalDate dia) throws JSONException {
        for (int i = 0; calendario != null && i < calendario.getJSONArray("Bimestres").length(); i++) {
            JSONObject bimestre = calendario.getJSONArray("Bimestres").getJSONObject(i);
            if (!dia.isBefore(data(bimestre, "Inicio")) && !dia.isAfter(data(bimestre, "Fim"))) {
                return bimestre.getInt("Bimestre");
            }
        }
        return 0;
    }

    /** A school day: a week day within a term that is no holiday. */
    private static boolean letivo(JSONObject calendario, LocalDate dia) throws JSONException {
        if (calendario == null || dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return false;
        }
        JSONArray feriados = calendario.getJSONArray("Feriados");
        for (int i = 0; i < feriados.length(); i++) {
            if (feriados.getString(i).equals(dia.toString())) {
                return false;
            }
        }
        return bimestre(calendario, dia) != 0;
    }

    private static List<LocalDate> diasDoMes(int ano, int mes) {
        List<LocalDate> dias = new ArrayList<>();
        if (ano > 0 && mes >= 1 && mes <= 12) {
            for (LocalDate dia = LocalDate.of(ano, mes, 1); dia.getMonthValue() == mes; dia = dia.plusDays(1)) {
                dias.add(dia);
            }
        }
        return dias;
    }

    private static LocalDate data(JSONObject item, String campo) throws JSONException {
        return LocalDate.parse(item.getString(campo).substring(0, 10));
    }

    /** A service time's absences: the holder's, of its position and DI, that start within it. */
    private static List<JSONObject> faltas(ServidorSubstituto s, JSONObject tempo) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject falta : s.itens("faltasServidor")) {
            LocalDate inicio = data(falta, "DataInicioVigencia");
            if (falta.getString("Cpf").equals(tempo.getString("Cpf")) && falta.getInt("CodigoCargo") == tempo.getInt("CodigoCargo")
                    && falta.getInt("NumeroDI") == tempo.getInt("NumeroDI")
                    && !inicio.isBefore(data(tempo, "DataInicioVigencia")) && !inicio.isAfter(data(tempo, "DataFimVigencia"))) {
                lista.add(falta);
            }
        }
        return lista;
    }
}
