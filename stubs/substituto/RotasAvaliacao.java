// Stand-in for the school office's web API (see ServidorSubstituto): grades (the classes to grade,
// activities, mentions per activity, a student's marks per subject and bimester) and term closings
// (closing grid, save, consultation, a student's activities, council members). Data in
// stubs/dados/avaliacao.json; marks and averages are computed from the saved mentions' Valor.
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import substituto.ServidorSubstituto.Pedido;
import substituto.ServidorSubstituto.Resposta;

class RotasAvaliacao {

    /**
     * Bimesters travel as calendar event types: 2 to 5 are the 1st to 4th bimester (Atividade's and
     * Avaliacao's NrBimestre, the student's CodigoTipoEventoCalendario). Closing types are 1 to 4
     * for the bimesters, 5 to 8 for their councils, 9 Final and 10 the final council.
     */
    static void registrar(final ServidorSubstituto s) {

        // Classes and subjects the signed-in teacher grades in a year.
        s.registrar("GET", "Turma/TurmaAvaliacao", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject atribuicao : s.itens("atribuicoes")) {
                JSONObject turma = s.item("turmas", "CodigoTurma", atribuicao.get("CodigoTurma"));
                if (atribuicao.getString("Cpf").equals(p.usuario.getString("NumeroCpf"))
                        && String.valueOf(turma.getInt("AnoLetivo")).equals(p.texto("AnoLetivo"))) {
                    lista.put(s.itemAtribuicao(atribuicao));
                }
            }
            return Resposta.json(lista);
        });

        // Activities of a class and subject in one bimester.
        s.registrar("POST", "Atividade", p -> {
            JSONObject envio = (JSONObject) p.json();
            String erro = verificarTurma(s, p, envio.getInt("CdTurma"), envio.getInt("CdDisciplina"), envio.getInt("DtAnoLetivo"));
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            JSONArray lista = new JSONArray();
            for (JSONObject atividade : atividades(s, envio.getInt("CdTurma"), envio.getInt("CdDisciplina"), envio.getInt("NrBimestre"))) {
                lista.put(new JSONObject()
                        .put("CdAtividade", atividade.get("CdAtividade"))
                        .put("NmAtividade", atividade.get("NmAtividade"))
                        .put("NmApelido", atividade.get("NmApelido"))
                        .put("DtInicio", atividade.get("DtInicio"))
                        .put("DtFim", atividade.get("DtFim")));
            }
            if (lista.length() == 0) {
                return Resposta.mensagem("Não existem atividades cadastradas neste período.");
            }
            return Resposta.json(lista);
        });

        // The students of an activity with their mentions; the mention list when registering
        // (the request carries the dates), the class average when consulting.
        s.registrar("POST", "Avaliacao", p -> {
            JSONObject envio = (JSONObject) p.json();
            String erro = verificarTurma(s, p, envio.getInt("CdTurma"), envio.getInt("CdDisciplina"), envio.getInt("DtAnoLetivo"));
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            JSONObject atividade = s.item("atividades", "CdAtividade", envio.getInt("CdAtividade"));
            if (atividade == null || atividade.getInt("CodigoTurma") != envio.getInt("CdTurma")
                    || atividade.getInt("CodigoDisciplina") != envio.getInt("CdDisciplina")
                    || atividade.getInt("CodigoTipoEventoCalendario") != envio.getInt("NrBimestre")) {
                return Resposta.mensagem("Atividade não encontrada.");
            }
            JSONObject retorno = new JSONObject();
            retorno.put("CdEventoCalendario", eventoCalendario(s, envio.getInt("DtAnoLetivo"), envio.getInt("NrBimestre")).get("CdEventoCalendario"));
            JSONArray alunos = new JSONArray();
            int soma = 0;
            int quantidade = 0;
            for (JSONObject[] matricula : matriculas(s, envio.getInt("CdTurma"))) {
                JSONObject aluno = matricula[0];
                JSONObject avaliacao = avaliacaoAluno(s, atividade.getInt("CdAtividade"), aluno.getInt("CodigoAluno"));
                JSONObject mencao = avaliacao == null ? null : s.item("mencoes", "CodigoMencao", avaliacao.get("CodigoMencao"));
                JSONObject item = new JSONObject()
                        .put("CdMAtricula", matricula[1].get("CodigoMatricula"))
                        .put("CdAluno", aluno.get("CodigoAluno"))
                        .put("NmAluno", aluno.get("NomeAluno"))
                        .put("CdAlunoAvaliacao", avaliacao == null ? 0 : avaliacao.getInt("CdAlunoAvaliacao"))
                        .put("CdMencao", mencao == null ? 0 : mencao.getInt("CodigoMencao"))
                        .put("NmMencao", mencao == null ? JSONObject.NULL : mencao.get("NomeSimbolo"));
                if (mencao != null) {
                    soma += mencao.getInt("Valor");
                    quantidade++;
                }
                alunos.put(item);
            }
            retorno.put("ListaAlunos", alunos);
            if (envio.has("DtInicio")) {
                JSONArray mencoes = new JSONArray();
                for (JSONObject mencao : s.itens("mencoes")) {
                    mencoes.put(new JSONObject().put("CodigoMencao", mencao.get("CodigoMencao")).put("NomeSimbolo", mencao.get("NomeSimbolo")));
                }
                retorno.put("ListaMencao", mencoes);
            } else {
                retorno.put("NrMediaTurma", quantidade == 0 ? 0 : Math.round((float) soma / quantidade));
            }
            return Resposta.json(retorno);
        });

        // Saves an activity's mentions (CdMencao 0 takes a mention away) and its dates.
        s.registrar("PUT", "Avaliacao", p -> {
            JSONObject envio = (JSONObject) p.json();
            JSONObject atividade = s.item("atividades", "CdAtividade", envio.getInt("CdAtividade"));
            if (atividade == null) {
                return Resposta.mensagem("Atividade não encontrada.");
            }
            JSONObject turma = s.item("turmas", "CodigoTurma", atividade.get("CodigoTurma"));
            String erro = verificarTurma(s, p, turma.getInt("CodigoTurma"), atividade.getInt("CodigoDisciplina"), turma.getInt("AnoLetivo"));
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            JSONObject evento = eventoCalendario(s, turma.getInt("AnoLetivo"), atividade.getInt("CodigoTipoEventoCalendario"));
            if (evento.getInt("CdEventoCalendario") != envio.getInt("CdEventoCalendario")) {
                return Resposta.mensagem("Período da atividade não corresponde ao calendário.");
            }
            List<JSONObject> itens = ServidorSubstituto.objetos(envio.getJSONArray("ListaAlunos"));
            for (JSONObject item : itens) {
                if (matricula(s, turma.getInt("CodigoTurma"), item.getInt("CdAluno"), item.getInt("CdMAtricula")) == null) {
                    return Resposta.mensagem("Aluno não matriculado na turma.");
                }
                if (item.getInt("CdMencao") != 0 && s.item("mencoes", "CodigoMencao", item.getInt("CdMencao")) == null) {
                    return Resposta.mensagem("Menção inválida.");
                }
            }
            for (JSONObject item : itens) {
                JSONObject avaliacao = avaliacaoAluno(s, atividade.getInt("CdAtividade"), item.getInt("CdAluno"));
                if (item.getInt("CdMencao") == 0) {
                    if (avaliacao != null) {
                        s.remover("avaliacoesAlunos", avaliacao);
                    }
                } else {
                    if (avaliacao == null) {
                        avaliacao = new JSONObject()
                                .put("CdAlunoAvaliacao", proximoCodigo(s, "avaliacoesAlunos", "CdAlunoAvaliacao"))
                                .put("CdAtividade", atividade.get("CdAtividade"))
                                .put("CodigoAluno", item.get("CdAluno"))
                                .put("CodigoMatricula", item.get("CdMAtricula"));
                        s.lista("avaliacoesAlunos").put(avaliacao);
                    }
                    avaliacao.put("CodigoMencao", item.getInt("CdMencao"));
                }
            }
            atividade.put("DtInicio", envio.get("DtInicio"));
            atividade.put("DtFim", envio.get("DtFim"));
            return Resposta.salvo();
        });

        // A student's marks in a class, by subject and bimester.
        s.registrar("GET", "Avaliacao", p -> {
            int codigoAluno = codigoAluno(p, p.inteiro("CodigoAluno"));
            if ((p.perfil == 7 && !contem(p.usuario.optJSONArray("Alunos"), codigoAluno))
                    || (p.perfil == 6 && codigoAluno != p.usuario.getInt("CodigoAluno"))) {
                return Resposta.mensagem("Aluno não vinculado ao usuário.");
            }
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("CodigoTurma"));
            JSONObject[] matricula = turma == null ? null : matricula(s, turma.getInt("CodigoTurma"), codigoAluno, 0);
            if (matricula == null || (!p.texto("AnoLetivo").isEmpty() && p.inteiro("AnoLetivo") != turma.getInt("AnoLetivo"))) {
                return Resposta.mensagem("Aluno não matriculado na turma.");
            }
            JSONArray disciplinas = new JSONArray();
            for (int codigoDisciplina : disciplinasDaTurma(s, turma.getInt("CodigoTurma"))) {
                JSONArray bimestres = new JSONArray();
                for (int bimestre = 1; bimestre <= 4; bimestre++) {
                    Integer nota = notaBimestre(s, matricula, turma, codigoDisciplina, bimestre);
                    if (nota != null) {
                        bimestres.put(new JSONObject().put("CodigoTipoEventoCalendario", bimestre + 1).put("Nota", String.valueOf(nota)));
                    }
                }
                disciplinas.put(new JSONObject()
                        .put("CodigoDisciplina", codigoDisciplina)
                        .put("NomeDisciplina", s.item("disciplinas", "CodigoDisciplina", codigoDisciplina).get("NomeDisciplina"))
                        .put("listaBimestres", bimestres));
            }
            return Resposta.json(new JSONObject().put("listaDisciplinas", disciplinas));
        });

        // The closing grid of a class and subject for one closing type.
        s.registrar("GET", "fechamento/Lancamento", p -> {
            int tipo = p.inteiro("codigoTipoFechamento");
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            if (tipo < 1 || tipo > 10 || turma == null || turma.getInt("CodigoEscola") != p.inteiro("codigoEscola")
                    || turma.getInt("CodigoTipoEnsino") != p.inteiro("codigoTipoEnsino")) {
                return Resposta.mensagem("Turma não encontrada.");
            }
            int ano = p.inteiro("anoLetivo");
            String erro = verificarTurma(s, p, turma.getInt("CodigoTurma"), p.inteiro("codigoDisciplina"), ano);
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            JSONArray mencoes = new JSONArray();
            for (JSONObject mencao : s.itens("mencoes")) {
                mencoes.put(new JSONObject().put("CodigoMencao", mencao.get("CodigoMencao")).put("NomeMencao", mencao.get("NomeMencao")));
            }
            JSONArray lista = new JSONArray();
            for (JSONObject[] matricula : matriculas(s, turma.getInt("CodigoTurma"))) {
                int codigoMatricula = matricula[1].getInt("CodigoMatricula");
                JSONObject fechamento = fechamento(s, codigoMatricula, p.inteiro("codigoDisciplina"), tipo, ano);
                lista.put(new JSONObject()
                        .put("CodigoAluno", matricula[0].get("CodigoAluno"))
                        .put("CodigoMatricula", codigoMatricula)
                        .put("NomeSituacaoAluno", matricula[1].get("Situacao"))
                        .put("NomeAluno", matricula[0].get("NomeAluno"))
                        .put("NumeroChamada", matricula[1].get("NumeroChamada"))
                        .put("CodigoMencao", fechamento == null ? 0 : fechamento.getInt("CodigoMencao"))
                        .put("NumeroFaltas", faltas(s, codigoMatricula, p.inteiro("codigoDisciplina"), ano, tipo))
                        .put("NumeroFaltasCompensadas", fechamento == null ? 0 : fechamento.getInt("NumeroFaltasCompensadas"))
                        .put("DescricaoJustificativa", fechamento == null ? "" : fechamento.getString("DescricaoJustificativa"))
                        .put("CodigoFechamento", fechamento == null ? 0 : fechamento.getInt("CodigoFechamento")));
            }
            boolean conselho = (tipo >= 5 && tipo <= 8) || tipo == 10;
            JSONObject retorno = new JSONObject()
                    .put("ListaMencao", mencoes)
                    .put("ListaFechamento", lista)
                    .put("Conselho", conselho);
            if (conselho) {
                JSONArray bancas = new JSONArray();
                for (JSONObject banca : s.itens("bancasConselho")) {
                    if (banca.getInt("CodigoTurma") == turma.getInt("CodigoTurma") && banca.getInt("AnoLetivo") == ano
                            && banca.getInt("CodigoTipoFechamento") == tipo) {
                        bancas.put(new JSONObject().put("CodigoBanca", banca.get("CodigoBanca")).put("NomeBanca", banca.get("NomeBanca")));
                    }
                }
                retorno.put("ListaFechamentoBanca", bancas);
            }
            return Resposta.json(retorno);
        });

        // Saves a closing grid.
        s.registrar("POST", "fechamento", p -> {
            JSONObject envio = (JSONObject) p.json();
            int ano = Integer.parseInt(envio.getString("anoLetivo").trim());
            List<JSONObject> itens = ServidorSubstituto.objetos(envio.getJSONArray("ListaFechamentos"));
            for (JSONObject item : itens) {
                JSONObject[] matricula = matriculaPorCodigo(s, item.getInt("CodigoMatriculaAluno"));
                if (matricula == null) {
                    return Resposta.mensagem("Matrícula não encontrada.");
                }
                JSONObject turma = s.item("turmas", "CodigoTurma", matricula[1].get("CodigoTurma"));
                String erro = verificarTurma(s, p, turma.getInt("CodigoTurma"), item.getInt("CodigoDisciplina"), ano);
                if (erro != null) {
                    return Resposta.mensagem(erro);
                }
                if (item.getInt("CodigoTipoFechamento") < 1 || item.getInt("CodigoTipoFechamento") > 10) {
                    return Resposta.mensagem("Tipo de fechamento inválido.");
                }
                if (item.getInt("CodigoMencao") != 0 && s.item("mencoes", "CodigoMencao", item.getInt("CodigoMencao")) == null) {
                    return Resposta.mensagem("Menção inválida.");
                }
                if (item.getInt("NumeroFaltasCompensadas") < 0 || item.getInt("NumeroFaltasCompensadas") > item.getInt("NumeroFaltas")) {
                    return Resposta.mensagem("A quantidade de faltas compensadas de " + matricula[0].getString("NomeAluno") + " está maior do que as faltas.");
                }
            }
            for (JSONObject item : itens) {
                JSONObject fechamento = fechamento(s, item.getInt("CodigoMatriculaAluno"), item.getInt("CodigoDisciplina"), item.getInt("CodigoTipoFechamento"), ano);
                if (fechamento == null) {
                    fechamento = new JSONObject()
                            .put("CodigoFechamento", proximoCodigo(s, "fechamentos", "CodigoFechamento"))
                            .put("CodigoMatricula", item.get("CodigoMatriculaAluno"))
                            .put("CodigoDisciplina", item.get("CodigoDisciplina"))
                            .put("CodigoTipoFechamento", item.get("CodigoTipoFechamento"))
                            .put("AnoLetivo", ano);
                    s.lista("fechamentos").put(fechamento);
                }
                fechamento.put("CodigoMencao", item.getInt("CodigoMencao"));
                fechamento.put("NumeroFaltasCompensadas", item.getInt("NumeroFaltasCompensadas"));
                String justificativa = item.optString("DescricaoJustificativa", "");
                fechamento.put("DescricaoJustificativa", "null".equals(justificativa) ? "" : justificativa);
            }
            return Resposta.salvo();
        });

        // Marks of a class and subject by bimester (1 to 4) and final (0).
        s.registrar("GET", "fechamento", p -> {
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            if (turma == null) {
                return Resposta.mensagem("Turma não encontrada.");
            }
            String erro = verificarTurma(s, p, turma.getInt("CodigoTurma"), p.inteiro("codigoDisciplina"), p.inteiro("anoLetivo"));
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            JSONArray lista = new JSONArray();
            for (JSONObject[] matricula : matriculas(s, turma.getInt("CodigoTurma"))) {
                JSONArray bimestres = new JSONArray();
                for (int bimestre = 1; bimestre <= 4; bimestre++) {
                    Integer nota = notaBimestre(s, matricula, turma, p.inteiro("codigoDisciplina"), bimestre);
                    if (nota != null) {
                        bimestres.put(new JSONObject().put("CodigoBimestre", bimestre).put("Nota", String.valueOf(nota)));
                    }
                }
                Integer notaFinal = notaFinal(s, matricula, turma, p.inteiro("codigoDisciplina"));
                if (notaFinal != null) {
                    bimestres.put(new JSONObject().put("CodigoBimestre", 0).put("Nota", String.valueOf(notaFinal)));
                }
                lista.put(new JSONObject()
                        .put("NomeSituacaoAluno", matricula[1].get("Situacao"))
                        .put("NomeAluno", matricula[0].get("NomeAluno"))
                        .put("CodigoAluno", matricula[0].get("CodigoAluno"))
                        .put("NumeroChamada", matricula[1].get("NumeroChamada"))
                        .put("ListaFechamentoBimestre", bimestres));
            }
            return Resposta.json(new JSONObject().put("ListaAlunoFechamento", lista));
        });

        // A student's activities behind a closing: name, highest mention, the student's mention.
        s.registrar("GET", "fechamento/SelecionaAtividade", p -> {
            int tipo = p.inteiro("numeroBimestre");
            JSONObject turma = s.item("turmas", "CodigoTurma", p.inteiro("codigoTurma"));
            if (turma == null || tipo < 1 || tipo > 10) {
                return Resposta.mensagem("Turma não encontrada.");
            }
            String erro = verificarTurma(s, p, turma.getInt("CodigoTurma"), p.inteiro("codigoDisciplina"), turma.getInt("AnoLetivo"));
            if (erro != null) {
                return Resposta.mensagem(erro);
            }
            if (matricula(s, turma.getInt("CodigoTurma"), p.inteiro("codigoAluno"), 0) == null) {
                return Resposta.mensagem("Aluno não matriculado na turma.");
            }
            JSONObject maior = null;
            for (JSONObject mencao : s.itens("mencoes")) {
                if (maior == null || mencao.getInt("Valor") > maior.getInt("Valor")) {
                    maior = mencao;
                }
            }
            JSONArray lista = new JSONArray();
            for (int bimestre = 1; bimestre <= 4; bimestre++) {
                if (tipo <= 8 && bimestre != (tipo - 1) % 4 + 1) {
                    continue;
                }
                for (JSONObject atividade : atividades(s, turma.getInt("CodigoTurma"), p.inteiro("codigoDisciplina"), bimestre + 1)) {
                    JSONObject avaliacao = avaliacaoAluno(s, atividade.getInt("CdAtividade"), p.inteiro("codigoAluno"));
                    lista.put(new JSONObject()
                            .put("NomeAvaliacao", atividade.get("NmAtividade"))
                            .put("NomeMencao", maior.get("NomeMencao"))
                            .put("Nota", avaliacao == null ? "-" : s.item("mencoes", "CodigoMencao", avaliacao.get("CodigoMencao")).get("NomeMencao")));
                }
            }
            return Resposta.json(lista);
        });

        // The members of a council board.
        s.registrar("GET", "fechamento/SelecionaMembrosConselheiros", p -> {
            JSONObject banca = s.item("bancasConselho", "CodigoBanca", p.inteiro("codigoBanca"));
            if (banca == null) {
                return Resposta.mensagem("Banca não encontrada.");
            }
            return Resposta.json(banca.getJSONArray("Membros"));
        });
    }

    /**
     * Null when the signed-in user may grade the class and subject in that year: a teacher must
     * hold the assignment; the GOE any class of the year.
     */
    private static String verificarTurma(ServidorSubstituto s, Pedido p, int codigoTurma, int codigoDisciplina, int ano) throws JSONException {
        JSONObject turma = s.item("turmas", "CodigoTurma", codigoTurma);
        if (turma == null || turma.getInt("AnoLetivo") != ano) {
            return "Turma não encontrada no ano letivo " + ano + ".";
        }
        if (p.perfil == 107) {
            return null;
        }
        for (JSONObject atribuicao : s.itens("atribuicoes")) {
            if (atribuicao.getInt("CodigoTurma") == codigoTurma && atribuicao.getInt("CodigoDisciplina") == codigoDisciplina
                    && atribuicao.getString("Cpf").equals(p.usuario.getString("NumeroCpf"))) {
                return null;
            }
        }
        return "Turma e disciplina não atribuídas ao professor.";
    }

    /** The student a request means: the Aluno's own user id stands for the student's code. */
    private static int codigoAluno(Pedido p, int codigo) throws JSONException {
        if (p.perfil == 6 && codigo == p.usuario.getInt("IdUsuario")) {
            return p.usuario.getInt("CodigoAluno");
        }
        return codigo;
    }

    private static boolean contem(JSONArray array, int valor) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getInt(i) == valor) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> atividades(ServidorSubstituto s, int codigoTurma, int codigoDisciplina, int tipoEvento) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject atividade : s.itens("atividades")) {
            if (atividade.getInt("CodigoTurma") == codigoTurma && atividade.getInt("CodigoDisciplina") == codigoDisciplina
                    && atividade.getInt("CodigoTipoEventoCalendario") == tipoEvento) {
                lista.add(atividade);
            }
        }
        return lista;
    }

    private static JSONObject eventoCalendario(ServidorSubstituto s, int ano, int tipoEvento) throws JSONException {
        for (JSONObject evento : s.itens("calendarioBimestres")) {
            if (evento.getInt("AnoLetivo") == ano && evento.getInt("CodigoTipoEventoCalendario") == tipoEvento) {
                return evento;
            }
        }
        throw new JSONException("Sem bimestre " + tipoEvento + " em " + ano);
    }

    /** Pairs {aluno, matrícula} of a class, by call number. */
    private static List<JSONObject[]> matriculas(ServidorSubstituto s, int codigoTurma) throws JSONException {
        List<JSONObject[]> lista = new ArrayList<>();
        for (JSONObject aluno : s.itens("alunos")) {
            for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                if (matricula.getInt("CodigoTurma") == codigoTurma) {
                    lista.add(new JSONObject[]{aluno, matricula});
                }
            }
        }
        lista.sort(Comparator.comparingInt(par -> par[1].optInt("NumeroChamada")));
        return lista;
    }

    /** The student's enrolment in a class (also checked against a matrícula code unless 0), or null. */
    private static JSONObject[] matricula(ServidorSubstituto s, int codigoTurma, int codigoAluno, int codigoMatricula) throws JSONException {
        for (JSONObject[] par : matriculas(s, codigoTurma)) {
            if (par[0].getInt("CodigoAluno") == codigoAluno
                    && (codigoMatricula == 0 || par[1].getInt("CodigoMatricula") == codigoMatricula)) {
                return par;
            }
        }
        return null;
    }

    private static JSONObject[] matriculaPorCodigo(ServidorSubstituto s, int codigoMatricula) throws JSONException {
        for (JSONObject aluno : s.itens("alunos")) {
            for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                if (matricula.getInt("CodigoMatricula") == codigoMatricula) {
                    return new JSONObject[]{aluno, matricula};
                }
            }
        }
        return null;
    }

    private static List<Integer> disciplinasDaTurma(ServidorSubstituto s, int codigoTurma) throws JSONException {
        List<Integer> lista = new ArrayList<>();
        for (JSONObject atribuicao : s.itens("atribuicoes")) {
            if (atribuicao.getInt("CodigoTurma") == codigoTurma && !lista.contains(atribuicao.getInt("CodigoDisciplina"))) {
                lista.add(atribuicao.getInt("CodigoDisciplina"));
            }
        }
        return lista;
    }

    private static JSONObject avaliacaoAluno(ServidorSubstituto s, int codigoAtividade, int codigoAluno) throws JSONException {
        for (JSONObject avaliacao : s.itens("avaliacoesAlunos")) {
            if (avaliacao.getInt("CdAtividade") == codigoAtividade && avaliacao.getInt("CodigoAluno") == codigoAluno) {
                return avaliacao;
            }
        }
        return null;
    }

    private static JSONObject fechamento(ServidorSubstituto s, int codigoMatricula, int codigoDisciplina, int tipo, int ano) throws JSONException {
        for (JSONObject fechamento : s.itens("fechamentos")) {
            if (fechamento.getInt("CodigoMatricula") == codigoMatricula && fechamento.getInt("CodigoDisciplina") == codigoDisciplina
                    && fechamento.getInt("CodigoTipoFechamento") == tipo && fechamento.getInt("AnoLetivo") == ano) {
                return fechamento;
            }
        }
        return null;
    }

    /** Absences of a closing: its bimester's (a council's too), the year's for the final ones. */
    private static int faltas(ServidorSubstituto s, int codigoMatricula, int codigoDisciplina, int ano, int tipo) throws JSONException {
        int total = 0;
        for (JSONObject faltas : s.itens("faltasBimestre")) {
            if (faltas.getInt("CodigoMatricula") == codigoMatricula && faltas.getInt("CodigoDisciplina") == codigoDisciplina
                    && faltas.getInt("AnoLetivo") == ano && (tipo >= 9 || faltas.getInt("Bimestre") == (tipo - 1) % 4 + 1)) {
                total += faltas.getInt("NumeroFaltas");
            }
        }
        return total;
    }

    /** The value of a closing's mention, or null when there is none. */
    private static Integer valorFechamento(ServidorSubstituto s, int codigoMatricula, int codigoDisciplina, int tipo, int ano) throws JSONException {
        JSONObject fechamento = fechamento(s, codigoMatricula, codigoDisciplina, tipo, ano);
        if (fechamento == null || fechamento.getInt("CodigoMencao") == 0) {
            return null;
        }
        return s.item("mencoes", "CodigoMencao", fechamento.get("CodigoMencao")).getInt("Valor");
    }

    /**
     * A bimester's mark: the council's mention, else the closing's, else the rounded mean of the
     * student's activity mentions in that bimester; null without any.
     */
    private static Integer notaBimestre(ServidorSubstituto s, JSONObject[] matricula, JSONObject turma, int codigoDisciplina, int bimestre) throws JSONException {
        int codigoMatricula = matricula[1].getInt("CodigoMatricula");
        int ano = turma.getInt("AnoLetivo");
        Integer nota = valorFechamento(s, codigoMatricula, codigoDisciplina, bimestre + 4, ano);
        if (nota == null) {
            nota = valorFechamento(s, codigoMatricula, codigoDisciplina, bimestre, ano);
        }
        if (nota != null) {
            return nota;
        }
        int soma = 0;
        int quantidade = 0;
        for (JSONObject atividade : atividades(s, turma.getInt("CodigoTurma"), codigoDisciplina, bimestre + 1)) {
            JSONObject avaliacao = avaliacaoAluno(s, atividade.getInt("CdAtividade"), matricula[0].getInt("CodigoAluno"));
            if (avaliacao != null) {
                soma += s.item("mencoes", "CodigoMencao", avaliacao.get("CodigoMencao")).getInt("Valor");
                quantidade++;
            }
        }
        return quantidade == 0 ? null : Math.round((float) soma / quantidade);
    }

    /** The final mark: the final council's, else the final closing's, else the mean of the bimesters'. */
    private static Integer notaFinal(ServidorSubstituto s, JSONObject[] matricula, JSONObject turma, int codigoDisciplina) throws JSONException {
        int codigoMatricula = matricula[1].getInt("CodigoMatricula");
        Integer nota = valorFechamento(s, codigoMatricula, codigoDisciplina, 10, turma.getInt("AnoLetivo"));
        if (nota == null) {
            nota = valorFechamento(s, codigoMatricula, codigoDisciplina, 9, turma.getInt("AnoLetivo"));
        }
        if (nota != null) {
            return nota;
        }
        int soma = 0;
        int quantidade = 0;
        for (int bimestre = 1; bimestre <= 4; bimestre++) {
            Integer notaBimestre = notaBimestre(s, matricula, turma, codigoDisciplina, bimestre);
            if (notaBimestre != null) {
                soma += notaBimestre;
                quantidade++;
            }
        }
        return quantidade == 0 ? null : Math.round((float) soma / quantidade);
    }

    private static int proximoCodigo(ServidorSubstituto s, String lista, String campo) throws JSONException {
        int maior = 0;
        for (JSONObject item : s.itens(lista)) {
            maior = Math.max(maior, item.getInt(campo));
        }
        return maior + 1;
    }
}
