// Stand-in for the school office's web API (see ServidorSubstituto): attendance (frequência).
// Lessons of a class on a date come from "aulasFrequencia" (lesson times per class, subject and
// weekday, 1 = Monday); attendance saved is kept in "frequenciasLancadas", one record per class,
// lesson code and date, with one entry per student (both in stubs/dados/frequencia.json).
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import substituto.ServidorSubstituto.Pedido;
import substituto.ServidorSubstituto.Resposta;

class RotasFrequencia {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_ENVIADA = DateTimeFormatter.ofPattern("d/M/yyyy");

    static void registrar(final ServidorSubstituto s) {

        // The classes and subjects of the signed-in teacher in a year, for the launch screen.
        s.registrar("GET", "Frequencia/TurmasFrequencia", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject a : atribuicoesDoUsuario(s, p, p.inteiro("AnoLetivo"))) {
                lista.put(s.itemAtribuicao(a));
            }
            return Resposta.json(lista);
        });

        // The same classes, in the shorter form of the consultation screen.
        s.registrar("GET", "Frequencia/TurmasParcial", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject a : atribuicoesDoUsuario(s, p, p.inteiro("anoLetivo"))) {
                lista.put(s.itemAtribuicao(a).put("CodigoSubTurma", a.get("CodigoSubTurma")));
            }
            return Resposta.json(lista);
        });

        // The sheet of a class and subject on a date: its lessons and each student's attendance.
        s.registrar("GET", "Frequencia/ListaAlunos", p -> {
            int codigoTurma = p.inteiro("CodigoTurma");
            int codigoDisciplina = p.inteiro("CodigoDisciplina");
            String erro = verificarTurma(s, p, codigoTurma, codigoDisciplina);
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            LocalDate data;
            try {
                data = LocalDate.of(p.inteiro("Ano"), p.inteiro("Mes"), p.inteiro("Dia"));
            } catch (DateTimeException e) {
                return Resposta.mensagem("Data inválida.");
            }
            if (data.getYear() != s.item("turmas", "CodigoTurma", codigoTurma).getInt("AnoLetivo")) {
                return Resposta.mensagem("A data não pertence ao ano letivo da turma.");
            }
            List<JSONObject> aulas = aulasDoDia(s, codigoTurma, codigoDisciplina, data);
            if (aulas.isEmpty()) {
                return Resposta.mensagem("Não há aulas desta disciplina para a turma em " + data.format(DATA) + ".");
            }
            JSONArray jsonAulas = new JSONArray();
            for (JSONObject aula : aulas) {
                jsonAulas.put(new JSONObject()
                        .put("CodigoAula", aula.get("CodigoAula"))
                        .put("HorarioInicioAula", aula.get("HorarioInicioAula"))
                        .put("HorarioFimAula", aula.get("HorarioFimAula")));
            }
            JSONArray jsonAlunos = new JSONArray();
            for (JSONObject aluno : alunosDaTurma(s, codigoTurma)) {
                JSONArray frequencia = new JSONArray();
                for (JSONObject aula : aulas) {
                    JSONObject lancada = entradaDoAluno(lancamento(s, codigoTurma, aula.getInt("CodigoAula"), data), aluno.getInt("Matricula"));
                    if (lancada == null) {
                        frequencia.put(new JSONObject()
                                .put("CodigoAula", aula.get("CodigoAula"))
                                .put("Justificativa", JSONObject.NULL)
                                .put("CodigoMotivoFrequencia", 0)
                                .put("Presenca", true));
                    } else {
                        String justificativa = lancada.optString("Justificativa", "");
                        frequencia.put(new JSONObject()
                                .put("CodigoAula", aula.get("CodigoAula"))
                                .put("Justificativa", justificativa.isEmpty() ? JSONObject.NULL : justificativa)
                                .put("CodigoMotivoFrequencia", lancada.getInt("CodigoMotivoFrequencia"))
                                .put("Presenca", lancada.getBoolean("Presenca")));
                    }
                }
                jsonAlunos.put(new JSONObject()
                        .put("Matricula", aluno.get("Matricula"))
                        .put("NumeroChamada", aluno.get("NumeroChamada"))
                        .put("NomeAluno", aluno.get("NomeAluno"))
                        .put("Frequencia", frequencia));
            }
            return Resposta.json(new JSONObject().put("Aulas", jsonAulas).put("Alunos", jsonAlunos));
        });

        // Saves a sheet: one item per student and lesson. Everything is checked before anything
        // is kept, so a refused sheet changes nothing.
        s.registrar("POST", "Frequencia", p -> {
            JSONArray envio = (JSONArray) p.json();
            if (envio.length() == 0) {
                return Resposta.mensagem("Nenhuma frequência foi enviada.");
            }
            for (JSONObject item : ServidorSubstituto.objetos(envio)) {
                int codigoTurma = item.getInt("CodigoTurma");
                JSONObject aula = s.item("aulasFrequencia", "CodigoAula", item.getInt("CodigoDaAula"));
                if (aula == null || aula.getInt("CodigoTurma") != codigoTurma) {
                    return Resposta.mensagem("Aula " + item.get("CodigoDaAula") + " não encontrada para a turma.");
                }
                String erro = verificarTurma(s, p, codigoTurma, aula.getInt("CodigoDisciplina"));
                if (erro != null) {
                    return Resposta.mensagem(erro);
                }
                LocalDate data = lerData(item.getString("DataDaAula"));
                if (data == null) {
                    return Resposta.mensagem("Data inválida.");
                }
                if (data.isAfter(LocalDate.now())) {
                    return Resposta.mensagem("Não é possível lançar frequência em data futura.");
                }
                if (aula.getInt("DiaSemana") != data.getDayOfWeek().getValue()
                        || data.getYear() != s.item("turmas", "CodigoTurma", codigoTurma).getInt("AnoLetivo")) {
                    return Resposta.mensagem("A aula " + aula.get("CodigoAula") + " não acontece em " + data.format(DATA) + ".");
                }
                if (matriculaNaTurma(s, item.getInt("CodigoMatriculaAluno"), codigoTurma) == null) {
                    return Resposta.mensagem("Matrícula " + item.get("CodigoMatriculaAluno") + " não pertence à turma.");
                }
            }
            for (JSONObject item : ServidorSubstituto.objetos(envio)) {
                int codigoTurma = item.getInt("CodigoTurma");
                int codigoAula = item.getInt("CodigoDaAula");
                LocalDate data = lerData(item.getString("DataDaAula"));
                JSONObject registro = lancamento(s, codigoTurma, codigoAula, data);
                if (registro == null) {
                    registro = new JSONObject().put("CodigoTurma", codigoTurma).put("CodigoAula", codigoAula)
                            .put("Data", data.format(DATA)).put("Alunos", new JSONArray());
                    s.lista("frequenciasLancadas").put(registro);
                }
                JSONObject entrada = entradaDoAluno(registro, item.getInt("CodigoMatriculaAluno"));
                if (entrada == null) {
                    entrada = new JSONObject().put("CodigoMatricula", item.getInt("CodigoMatriculaAluno"));
                    registro.getJSONArray("Alunos").put(entrada);
                }
                entrada.put("Presenca", item.getBoolean("Presenca"))
                        .put("Justificativa", item.optString("Justificativa", ""))
                        .put("CodigoMotivoFrequencia", item.getInt("CodigoMotivoFrequencia"))
                        .put("CodigoTipoFrequencia", item.getInt("CodigoTipoFrequencia"));
            }
            return Resposta.salvo();
        });

        // The year of a class and subject: absences of each student per month.
        s.registrar("GET", "Frequencia/ListaAlunosConsulta", p -> {
            String erro = verificarConsulta(s, p);
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            return Resposta.json(new JSONObject().put("Alunos", consulta(s, p, 0)));
        });

        // One month of a class and subject: absences of each student per day.
        s.registrar("GET", "Frequencia/ListaAlunosDiario", p -> {
            String erro = verificarConsulta(s, p);
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            return Resposta.json(new JSONObject().put("Alunos", consulta(s, p, p.inteiro("Mes"))));
        });

        // One student's absences in a class, per subject and month. A student signed in sends
        // matrícula 0: the student is the signed-in user.
        s.registrar("GET", "Frequencia", p -> {
            int codigoTurma = p.inteiro("CodigoTurma");
            JSONObject turma = s.item("turmas", "CodigoTurma", codigoTurma);
            if (turma == null) {
                return Resposta.mensagem("Turma não encontrada.");
            }
            int matricula = p.inteiro("CodigoMatricula");
            if (matricula == 0 && p.usuario.has("CodigoAluno")) {
                JSONObject m = matriculaDoAluno(s, p.usuario.getInt("CodigoAluno"), codigoTurma);
                matricula = m == null ? 0 : m.getInt("CodigoMatricula");
            }
            if (matriculaNaTurma(s, matricula, codigoTurma) == null) {
                return Resposta.mensagem("Aluno não matriculado nesta turma.");
            }
            if ((p.perfil == 6 || p.perfil == 7) && !alunosDoUsuario(p).contains(matriculaNaTurma(s, matricula, codigoTurma).getInt("CodigoAluno"))) {
                return Resposta.mensagem("Aluno não encontrado.");
            }
            int ano = p.texto("AnoLetivo").isEmpty() ? turma.getInt("AnoLetivo") : p.inteiro("AnoLetivo");
            JSONArray lista = new JSONArray();
            List<Integer> disciplinas = new ArrayList<>();
            for (JSONObject a : s.itens("atribuicoes")) {
                if (a.getInt("CodigoTurma") == codigoTurma && !disciplinas.contains(a.getInt("CodigoDisciplina"))) {
                    disciplinas.add(a.getInt("CodigoDisciplina"));
                }
            }
            for (int codigoDisciplina : disciplinas) {
                JSONArray meses = new JSONArray();
                for (Map.Entry<Integer, Integer> mes : faltas(s, codigoTurma, codigoDisciplina, matricula, ano, 0).entrySet()) {
                    meses.put(new JSONObject().put("QuantidadeFaltas", mes.getValue()).put("Mes", mes.getKey()));
                }
                lista.put(new JSONObject()
                        .put("CodigoDisciplina", codigoDisciplina)
                        .put("NomeDisciplina", s.item("disciplinas", "CodigoDisciplina", codigoDisciplina).get("NomeDisciplina"))
                        .put("listaFrequencia", meses));
            }
            return Resposta.json(lista);
        });

        // The signed-in guardian's children enrolled in a year: one row per enrolment when
        // grouped, one per enrolment and subject otherwise.
        s.registrar("GET", "Frequencia/ListaConsultaResponsavel", p -> {
            boolean agrupar = !"false".equalsIgnoreCase(p.texto("Agrupar"));
            JSONArray lista = new JSONArray();
            for (int codigoAluno : alunosDoUsuario(p)) {
                JSONObject aluno = s.item("alunos", "CodigoAluno", codigoAluno);
                for (JSONObject m : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                    JSONObject turma = s.item("turmas", "CodigoTurma", m.get("CodigoTurma"));
                    if (turma.getInt("AnoLetivo") != p.inteiro("AnoLetivo")) {
                        continue;
                    }
                    List<Integer> disciplinas = new ArrayList<>();
                    if (agrupar) {
                        disciplinas.add(0);
                    } else {
                        for (JSONObject a : s.itens("atribuicoes")) {
                            if (a.getInt("CodigoTurma") == turma.getInt("CodigoTurma") && !disciplinas.contains(a.getInt("CodigoDisciplina"))) {
                                disciplinas.add(a.getInt("CodigoDisciplina"));
                            }
                        }
                    }
                    JSONObject escola = s.item("escolas", "CodigoEscola", turma.get("CodigoEscola"));
                    for (int codigoDisciplina : disciplinas) {
                        lista.put(new JSONObject()
                                .put("CodigoMatricula", m.get("CodigoMatricula"))
                                .put("CodigoEscola", escola.get("CodigoEscola"))
                                .put("NomeEscola", escola.get("NomeEscola"))
                                .put("CodigoTipoEnsino", turma.get("CodigoTipoEnsino"))
                                .put("NomeTipoEnsino", s.item("tiposEnsino", "CodigoTipoEnsino", turma.get("CodigoTipoEnsino")).get("NomeTipoEnsino"))
                                .put("CodigoTurma", turma.get("CodigoTurma"))
                                .put("DescricaoTurma", turma.get("NomeTurma"))
                                .put("NomeAluno", aluno.get("NomeAluno"))
                                .put("CodigoAluno", codigoAluno)
                                .put("CodigoDisciplina", codigoDisciplina));
                    }
                }
            }
            return Resposta.json(lista);
        });
    }

    /** The signed-in user's class and subject assignments in a year. */
    private static List<JSONObject> atribuicoesDoUsuario(ServidorSubstituto s, Pedido p, int ano) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject a : s.itens("atribuicoes")) {
            JSONObject turma = s.item("turmas", "CodigoTurma", a.get("CodigoTurma"));
            if (a.getString("Cpf").equals(p.usuario.getString("NumeroCpf")) && turma.getInt("AnoLetivo") == ano) {
                lista.add(a);
            }
        }
        return lista;
    }

    /** Null when the class and subject may be used by this user; otherwise the reason. */
    private static String verificarTurma(ServidorSubstituto s, Pedido p, int codigoTurma, int codigoDisciplina) throws JSONException {
        if (s.item("turmas", "CodigoTurma", codigoTurma) == null) {
            return "Turma não encontrada.";
        }
        boolean existe = false;
        for (JSONObject a : s.itens("atribuicoes")) {
            if (a.getInt("CodigoTurma") == codigoTurma && a.getInt("CodigoDisciplina") == codigoDisciplina
                    && (p.perfil != 4 || a.getString("Cpf").equals(p.usuario.getString("NumeroCpf")))) {
                existe = true;
            }
        }
        return existe ? null : "Disciplina não atribuída a esta turma" + (p.perfil == 4 ? " para o professor." : ".");
    }

    private static String verificarConsulta(ServidorSubstituto s, Pedido p) throws JSONException {
        String erro = verificarTurma(s, p, p.inteiro("CodigoTurma"), p.inteiro("CodigoDisciplina"));
        if (erro != null) {
            return erro;
        }
        JSONObject escola = s.item("escolas", "CodigoEscola", s.item("turmas", "CodigoTurma", p.inteiro("CodigoTurma")).get("CodigoEscola"));
        if (escola.getInt("CodigoEscola") != p.inteiro("CodigoEscola") || escola.getInt("CodigoDiretoria") != p.inteiro("CodigoDiretoria")) {
            return "Turma não encontrada na escola e diretoria informadas.";
        }
        return null;
    }

    /** Each student of the class with absences per month (mes 0) or per day of one month. */
    private static JSONArray consulta(ServidorSubstituto s, Pedido p, int mes) throws JSONException {
        JSONArray alunos = new JSONArray();
        for (JSONObject aluno : alunosDaTurma(s, p.inteiro("CodigoTurma"))) {
            JSONArray itens = new JSONArray();
            for (Map.Entry<Integer, Integer> e : faltas(s, p.inteiro("CodigoTurma"), p.inteiro("CodigoDisciplina"), aluno.getInt("Matricula"), p.inteiro("Ano"), mes).entrySet()) {
                JSONObject item = new JSONObject().put("QuantidadeFaltas", e.getValue());
                if (mes == 0) {
                    item.put("Mes", e.getKey());
                } else {
                    item.put("DataAula", String.valueOf(e.getKey()));
                }
                itens.put(item);
            }
            alunos.put(new JSONObject()
                    .put("Matricula", aluno.get("Matricula"))
                    .put("NumeroChamada", aluno.get("NumeroChamada"))
                    .put("NomeAluno", aluno.get("NomeAluno"))
                    .put("FrequenciaConsulta", itens));
        }
        return alunos;
    }

    /**
     * A student's absences in a class and subject in a year, per month (mes 0) or per day of that
     * month; only months or days with attendance recorded appear.
     */
    private static Map<Integer, Integer> faltas(ServidorSubstituto s, int codigoTurma, int codigoDisciplina, int matricula, int ano, int mes) throws JSONException {
        Map<Integer, Integer> faltas = new TreeMap<>();
        for (JSONObject registro : s.itens("frequenciasLancadas")) {
            JSONObject aula = s.item("aulasFrequencia", "CodigoAula", registro.get("CodigoAula"));
            LocalDate data = LocalDate.parse(registro.getString("Data"), DATA);
            JSONObject entrada = entradaDoAluno(registro, matricula);
            if (registro.getInt("CodigoTurma") != codigoTurma || aula.getInt("CodigoDisciplina") != codigoDisciplina
                    || data.getYear() != ano || (mes != 0 && data.getMonthValue() != mes) || entrada == null) {
                continue;
            }
            int chave = mes == 0 ? data.getMonthValue() : data.getDayOfMonth();
            faltas.put(chave, faltas.getOrDefault(chave, 0) + (entrada.getBoolean("Presenca") ? 0 : 1));
        }
        return faltas;
    }

    /** The lessons of a class and subject on the weekday of a date, by start time. */
    private static List<JSONObject> aulasDoDia(ServidorSubstituto s, int codigoTurma, int codigoDisciplina, LocalDate data) throws JSONException {
        List<JSONObject> aulas = new ArrayList<>();
        for (JSONObject aula : s.itens("aulasFrequencia")) {
            if (aula.getInt("CodigoTurma") == codigoTurma && aula.getInt("CodigoDisciplina") == codigoDisciplina
                    && aula.getInt("DiaSemana") == data.getDayOfWeek().getValue()) {
                aulas.add(aula);
            }
        }
        aulas.sort(Comparator.comparing(aula -> aula.optString("HorarioInicioAula")));
        return aulas;
    }

    /** The students enrolled in a class, by roll number: Matricula, NumeroChamada, NomeAluno, CodigoAluno. */
    private static List<JSONObject> alunosDaTurma(ServidorSubstituto s, int codigoTurma) throws JSONException {
        List<JSONObject> alunos = new ArrayList<>();
        for (JSONObject aluno : s.itens("alunos")) {
            for (JSONObject m : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                if (m.getInt("CodigoTurma") == codigoTurma) {
                    alunos.add(new JSONObject()
                            .put("Matricula", m.get("CodigoMatricula"))
                            .put("NumeroChamada", m.get("NumeroChamada"))
                            .put("NomeAluno", aluno.get("NomeAluno"))
                            .put("CodigoAluno", aluno.get("CodigoAluno")));
                }
            }
        }
        alunos.sort(Comparator.comparing(aluno -> aluno.optInt("NumeroChamada")));
        return alunos;
    }

    /** The student of an enrolment in a class (from alunosDaTurma), or null. */
    private static JSONObject matriculaNaTurma(ServidorSubstituto s, int matricula, int codigoTurma) throws JSONException {
        for (JSONObject aluno : alunosDaTurma(s, codigoTurma)) {
            if (aluno.getInt("Matricula") == matricula) {
                return aluno;
            }
        }
        return null;
    }

    private static JSONObject matriculaDoAluno(ServidorSubstituto s, int codigoAluno, int codigoTurma) throws JSONException {
        JSONObject aluno = s.item("alunos", "CodigoAluno", codigoAluno);
        for (int i = 0; aluno != null && i < aluno.getJSONArray("Matriculas").length(); i++) {
            if (aluno.getJSONArray("Matriculas").getJSONObject(i).getInt("CodigoTurma") == codigoTurma) {
                return aluno.getJSONArray("Matriculas").getJSONObject(i);
            }
        }
        return null;
    }

    /** The students a signed-in user may consult: a guardian's children, or the student himself. */
    private static List<Integer> alunosDoUsuario(Pedido p) throws JSONException {
        List<Integer> alunos = new ArrayList<>();
        JSONArray filhos = p.usuario.optJSONArray("Alunos");
        for (int i = 0; filhos != null && i < filhos.length(); i++) {
            alunos.add(filhos.getInt(i));
        }
        if (p.usuario.has("CodigoAluno")) {
            alunos.add(p.usuario.getInt("CodigoAluno"));
        }
        return alunos;
    }

    private static JSONObject lancamento(ServidorSubstituto s, int codigoTurma, int codigoAula, LocalDate data) throws JSONException {
        for (JSONObject registro : s.itens("frequenciasLancadas")) {
            if (registro.getInt("CodigoTurma") == codigoTurma && registro.getInt("CodigoAula") == codigoAula
                    && registro.getString("Data").equals(data.format(DATA))) {
                return registro;
            }
        }
        return null;
    }

    private static JSONObject entradaDoAluno(JSONObject registro, int matricula) throws JSONException {
        if (registro != null) {
            for (JSONObject entrada : ServidorSubstituto.objetos(registro.getJSONArray("Alunos"))) {
                if (entrada.getInt("CodigoMatricula") == matricula) {
                    return entrada;
                }
            }
        }
        return null;
    }

    private static LocalDate lerData(String texto) {
        try {
            return LocalDate.parse(texto.trim(), DATA_ENVIADA);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
