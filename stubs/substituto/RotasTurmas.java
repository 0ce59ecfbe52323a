// Stand-in for the school office's web API (see ServidorSubstituto): not the real server.
// Classes of a teacher or a student, students and their data, occurrences with their types, and
// the GOE filter (directorates, schools, teaching types, classes, subjects, teachers).
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Normalizer;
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
                        lista.put(s.itemAtribuicao(atribuicao));
                    }
                }
            } else if (p.perfil == 6 || p.perfil == 7) {
                for (JSONObject aluno : alunosDoUsuario(s, p)) {
                    for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                        JSONObject turma = s.item("turmas", "CodigoTurma", matricula.get("CodigoTurma"));
                        if (doAno(turma, ano)) {
                            lista.put(s.itemTurma(turma)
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

        // ----- students -----

        // The students of a class, each with its enrolment in that class.
        s.registrar("GET", "Alunos", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject aluno : s.itens("alunos")) {
                JSONObject matricula = matricula(aluno, p.inteiro("CodigoTurma"));
                if (matricula != null) {
                    lista.put(new JSONObject()
                            .put("NomeAluno", aluno.getString("NomeAluno"))
                            .put("CodigoAluno", aluno.getInt("CodigoAluno"))
                            .put("Matriculas", new JSONArray().put(new JSONObject().put("CodigoMatricula", matricula.getInt("CodigoMatricula"))))
                            .put("NumeroChamada", matricula.getInt("NumeroChamada"))
                            .put("NumeroRa", aluno.getString("NumeroRa"))
                            .put("DigitoRA", aluno.getString("DigitoRa"))
                            .put("AlunoAtivo", matricula.getString("Situacao")));
                }
            }
            return Resposta.json(lista);
        });

        s.registrar("GET", "Alunos/ObterParentes", p -> {
            JSONObject aluno = s.item("alunos", "CodigoAluno", codigoAluno(p, "CodigoAluno"));
            if (aluno == null) {
                return Resposta.mensagem("Aluno não encontrado.");
            }
            JSONArray responsaveis = new JSONArray();
            for (JSONObject responsavel : ServidorSubstituto.objetos(aluno.getJSONArray("Responsaveis"))) {
                responsaveis.put(new JSONObject()
                        .put("NomeResponsavel", responsavel.getString("NomeResponsavel"))
                        .put("Parentesco", responsavel.getString("Parentesco")));
            }
            return Resposta.json(new JSONObject()
                    .put("NomeDaMae", aluno.getString("NomeDaMae"))
                    .put("NomeDoPai", aluno.getString("NomeDoPai"))
                    .put("listaResponsaveis", responsaveis));
        });

        // A student's own data; a student only gets their own, a guardian only their children's.
        s.registrar("GET", "Alunos/ObterMeusDados", p -> {
            int codigo = codigoAluno(p, "CodigoAluno");
            JSONObject aluno = s.item("alunos", "CodigoAluno", codigo);
            boolean permitido = false;
            for (JSONObject proprio : alunosDoUsuario(s, p)) {
                permitido = permitido || proprio.getInt("CodigoAluno") == codigo;
            }
            if (aluno == null || ((p.perfil == 6 || p.perfil == 7) && !permitido)) {
                return Resposta.mensagem("Aluno não encontrado.");
            }
            JSONArray responsaveis = new JSONArray();
            for (JSONObject responsavel : ServidorSubstituto.objetos(aluno.getJSONArray("Responsaveis"))) {
                responsaveis.put(new JSONObject()
                        .put("NomeResponsavel", responsavel.getString("NomeResponsavel"))
                        .put("Responsabilidade", responsavel.getString("Parentesco"))
                        .put("CpfResponsavel", responsavel.getString("Cpf"))
                        .put("RgResponsavel", responsavel.getString("Rg")));
            }
            JSONArray telefones = new JSONArray();
            for (JSONObject telefone : ServidorSubstituto.objetos(aluno.getJSONArray("Telefones"))) {
                telefones.put(new JSONObject()
                        .put("Tipo", telefone.getString("Tipo"))
                        .put("DDD", telefone.getString("DDD"))
                        .put("Numero", telefone.getString("Numero"))
                        .put("Complemento", telefone.getString("Complemento")));
            }
            return Resposta.json(new JSONObject()
                    .put("NomeAluno", aluno.getString("NomeAluno"))
                    .put("NomeDoPai", aluno.getString("NomeDoPai"))
                    .put("NomeDaMae", aluno.getString("NomeDaMae"))
                    .put("EstadoCivil", aluno.getString("EstadoCivil"))
                    .put("Sexo", aluno.getString("Sexo"))
                    .put("CpfAluno", cpf(s, aluno))
                    .put("CodigoAluno", aluno.getInt("CodigoAluno"))
                    .put("RgAluno", aluno.getString("Rg"))
                    .put("DigRgAluno", aluno.getString("DigitoRg"))
                    .put("RaAluno", aluno.getString("NumeroRa"))
                    .put("DigRaAluno", aluno.getString("DigitoRa"))
                    .put("UfRaAluno", aluno.getString("UfRa"))
                    .put("CidadeNascimento", aluno.getString("CidadeNascimento"))
                    .put("Uf", aluno.getString("UfNascimento"))
                    .put("PaisNascimento", aluno.getString("PaisNascimento"))
                    .put("DataNascimento", aluno.getString("DataNascimento"))
                    .put("NomeRua", aluno.getString("NomeRua"))
                    .put("NRRua", aluno.getString("NRRua"))
                    .put("Complemento", aluno.getString("Complemento"))
                    .put("Bairro", aluno.getString("Bairro"))
                    .put("Cidade", aluno.getString("Cidade"))
                    .put("Ufendereco", aluno.getString("UfEndereco"))
                    .put("CEP", aluno.getString("CEP"))
                    .put("listaResponsavel", responsaveis)
                    .put("listaTelefone", telefones));
        });

        // GOE's student search: by CPF, by RA, by student's or mother's name within the codes
        // chosen (0 = any), always among the students enrolled in the year.
        s.registrar("GET", "Alunos/DadosDoAluno", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject aluno : s.itens("alunos")) {
                for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                    JSONObject turma = s.item("turmas", "CodigoTurma", matricula.get("CodigoTurma"));
                    if (doAno(turma, p.texto("anoLetivo")) && naTurma(s, turma, p)
                            && (p.texto("cpf").isEmpty() || p.texto("cpf").equals(cpf(s, aluno)))
                            && (p.texto("ra").isEmpty() || mesmoRa(aluno, p))
                            && contem(aluno.getString("NomeAluno"), p.texto("nomeAluno"))
                            && contem(aluno.getString("NomeDaMae"), p.texto("nomeMae"))) {
                        lista.put(new JSONObject()
                                .put("nomeAluno", aluno.getString("NomeAluno"))
                                .put("NumeroChamada", matricula.getInt("NumeroChamada"))
                                .put("CodigoAluno", aluno.getInt("CodigoAluno"))
                                .put("Cpf", cpf(s, aluno))
                                .put("Rg", aluno.getString("Rg"))
                                .put("DigiRg", aluno.getString("DigitoRg"))
                                .put("Ra", aluno.getString("NumeroRa"))
                                .put("DigiRa", aluno.getString("DigitoRa"))
                                .put("ufRa", aluno.getString("UfRa"))
                                .put("SituacaoAluno", matricula.getString("Situacao")));
                        break;
                    }
                }
            }
            return Resposta.json(lista);
        });

        // The students of a school on the occurrence's date, found by name and/or RA, each with
        // their classes there.
        s.registrar("GET", "Alunos/ConsultarAlunosAutoCompletar", p -> {
            JSONArray lista = new JSONArray();
            String ano = anoDaData(p.texto("DataOcorrencia"));
            for (JSONObject aluno : s.itens("alunos")) {
                JSONArray turmas = new JSONArray();
                for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
                    JSONObject turma = s.item("turmas", "CodigoTurma", matricula.get("CodigoTurma"));
                    if (doAno(turma, ano) && turma.getInt("CodigoEscola") == p.inteiro("CodigoEscola")) {
                        turmas.put(new JSONObject()
                                .put("CodigoTurma", turma.getInt("CodigoTurma"))
                                .put("CodigoTipoEnsino", turma.getInt("CodigoTipoEnsino"))
                                .put("DescricaoTurma", turma.getString("NomeTurma"))
                                .put("DescricaoTipoEnsino", s.item("tiposEnsino", "CodigoTipoEnsino", turma.get("CodigoTipoEnsino")).getString("NomeTipoEnsino"))
                                .put("NumeroAluno", matricula.getInt("NumeroChamada")));
                    }
                }
                if (turmas.length() > 0 && contem(aluno.getString("NomeAluno"), p.texto("NomeAluno"))
                        && semZeros(aluno.getString("NumeroRa")).contains(semZeros(p.texto("Ra")))) {
                    lista.put(new JSONObject()
                            .put("CodigoAluno", aluno.getInt("CodigoAluno"))
                            .put("NomeAluno", aluno.getString("NomeAluno"))
                            .put("NumeroRa", aluno.getString("NumeroRa"))
                            .put("DigitoRa", aluno.getString("DigitoRa"))
                            .put("UfRa", aluno.getString("UfRa"))
                            .put("Turmas", turmas));
                }
            }
            return Resposta.json(lista);
        });

        // ----- occurrences -----

        s.registrar("GET", "TipoOcorrencia/ListaTipoOcorrencia", p -> Resposta.json(s.lista("tiposOcorrencia")));

        // The scopes an occurrence can have.
        s.registrar("GET", "Perfil", p -> Resposta.json(s.lista("abrangenciasOcorrencia")));

        // Search within a directorate, by year and the other codes given (0 or empty = any), by
        // the student's name, or by the number, digit and UF in "ra": the teacher's screen calls
        // it RG, GOE's RA, so either matches. One row per occurrence and student.
        s.registrar("GET", "Ocorrencia", p -> {
            if (p.inteiro("codigoDiretoria") == 0) {
                return Resposta.mensagem("Informe a diretoria.");
            }
            JSONArray lista = new JSONArray();
            for (JSONObject ocorrencia : s.itens("ocorrencias")) {
                JSONObject escola = s.item("escolas", "CodigoEscola", ocorrencia.get("CodigoEscola"));
                if (!anoDaData(ocorrencia.getString("DataOcorrencia")).equals(p.texto("anoLetivo").trim())
                        || p.inteiro("codigoDiretoria") != escola.getInt("CodigoDiretoria")
                        || (p.inteiro("CodigoEscola") != 0 && p.inteiro("CodigoEscola") != escola.getInt("CodigoEscola"))
                        || (!p.texto("cpf").isEmpty() && !p.texto("cpf").equals(ocorrencia.getString("CpfProfessor")))) {
                    continue;
                }
                for (JSONObject envolvido : ServidorSubstituto.objetos(ocorrencia.getJSONArray("Alunos"))) {
                    JSONObject aluno = s.item("alunos", "CodigoAluno", envolvido.get("CodigoAluno"));
                    JSONObject turma = s.item("turmas", "CodigoTurma", envolvido.get("CodigoTurma"));
                    if (naTurma(s, turma, p) && contem(aluno.getString("NomeAluno"), p.texto("nomeAluno"))
                            && (p.texto("ra").isEmpty() || mesmoRa(aluno, p) || mesmoRg(aluno, p))) {
                        JSONObject matricula = matricula(aluno, turma.getInt("CodigoTurma"));
                        lista.put(new JSONObject()
                                .put("codigoOcorrencia", ocorrencia.getInt("CodigoOcorrencia"))
                                .put("NumeroChamada", matricula.getInt("NumeroChamada"))
                                .put("SituacaoAluno", matricula.getString("Situacao"))
                                .put("NomeAluno", aluno.getString("NomeAluno"))
                                .put("NomeEscola", escola.getString("NomeEscola"))
                                .put("NomeTurma", turma.getString("NomeTurma"))
                                .put("DataOcorrencia", ocorrencia.getString("DataOcorrencia"))
                                .put("NomeTipoOcorrencia", nomeTipo(s, ocorrencia))
                                .put("NomeProfessor", nomeProfessor(s, ocorrencia)));
                    }
                }
            }
            return Resposta.json(lista);
        });

        // One occurrence: its description fields as a string holding JSON, its students as a
        // string holding a JSON array.
        s.registrar("GET", "ocorrencia/SelecionaOcorrencia", p -> {
            JSONObject ocorrencia = s.item("ocorrencias", "CodigoOcorrencia", p.inteiro("cdOcorrencia"));
            if (ocorrencia == null) {
                return Resposta.mensagem("Ocorrência não encontrada.");
            }
            JSONObject abrangencia = s.item("abrangenciasOcorrencia", "Codigo", ocorrencia.get("CodigoAbrangencia"));
            JSONObject descricao = new JSONObject()
                    .put("DescricaoOcorrencia", ocorrencia.getString("DescricaoOcorrencia"))
                    .put("CodigoAbrangencia", ocorrencia.getInt("CodigoAbrangencia"))
                    .put("DescricaoAgrangencia", abrangencia.getString("Descricao"))
                    .put("CodigoTipoOcorrencia", ocorrencia.getInt("CodigoTipoOcorrencia"))
                    .put("NomeProfessor", nomeProfessor(s, ocorrencia))
                    .put("CpfProfessor", ocorrencia.getString("CpfProfessor"))
                    .put("CodigoEscola", ocorrencia.getInt("CodigoEscola"));
            JSONArray alunos = new JSONArray();
            for (JSONObject envolvido : ServidorSubstituto.objetos(ocorrencia.getJSONArray("Alunos"))) {
                JSONObject aluno = s.item("alunos", "CodigoAluno", envolvido.get("CodigoAluno"));
                JSONObject turma = s.item("turmas", "CodigoTurma", envolvido.get("CodigoTurma"));
                alunos.put(new JSONObject()
                        .put("DescricaoTurma", turma.getString("NomeTurma"))
                        .put("NomeTipoEnsino", s.item("tiposEnsino", "CodigoTipoEnsino", turma.get("CodigoTipoEnsino")).getString("NomeTipoEnsino"))
                        .put("NrRaAluno", aluno.getString("NumeroRa"))
                        .put("DigRaAluno", aluno.getString("DigitoRa"))
                        .put("Uf", aluno.getString("UfRa"))
                        .put("NumeroChamada", matricula(aluno, turma.getInt("CodigoTurma")).getInt("NumeroChamada"))
                        .put("NomeAluno", aluno.getString("NomeAluno"))
                        .put("CodigoAluno", aluno.getInt("CodigoAluno"))
                        .put("CodigoTurma", turma.getInt("CodigoTurma")));
            }
            return Resposta.json(new JSONObject()
                    .put("DescricaoOcorrencia", descricao.toString())
                    .put("ListaAlunos", alunos.toString()));
        });

        // A student's occurrences in a class, school and year.
        s.registrar("GET", "ocorrencia/OcorrenciasAluno", p -> {
            JSONArray lista = new JSONArray();
            JSONObject aluno = s.item("alunos", "CodigoAluno", codigoAluno(p, "codigoAluno"));
            JSONObject matricula = aluno == null ? null : matricula(aluno, p.inteiro("cdTurma"));
            for (JSONObject ocorrencia : matricula == null ? new ArrayList<JSONObject>() : s.itens("ocorrencias")) {
                if (envolve(ocorrencia, aluno.getInt("CodigoAluno"), p.inteiro("cdTurma"))
                        && ocorrencia.getInt("CodigoEscola") == p.inteiro("codigoEscola")
                        && anoDaData(ocorrencia.getString("DataOcorrencia")).equals(p.texto("anoLetivo").trim())) {
                    lista.put(new JSONObject()
                            .put("CodigoOcorrencia", ocorrencia.getInt("CodigoOcorrencia"))
                            .put("NumeroChamada", matricula.getInt("NumeroChamada"))
                            .put("SituacaoAluno", matricula.getString("Situacao"))
                            .put("NomeAluno", aluno.getString("NomeAluno"))
                            .put("NomeEscola", s.item("escolas", "CodigoEscola", ocorrencia.get("CodigoEscola")).getString("NomeEscola"))
                            .put("NomeTurma", s.item("turmas", "CodigoTurma", p.inteiro("cdTurma")).getString("NomeTurma"))
                            .put("DataOcorrencia", ocorrencia.getString("DataOcorrencia"))
                            .put("TipoOcorrencia", nomeTipo(s, ocorrencia))
                            .put("NomeProfessor", nomeProfessor(s, ocorrencia)));
                }
            }
            return Resposta.json(lista);
        });

        // A student's occurrences in a year, grouped by school (one school when a code is given).
        s.registrar("GET", "Ocorrencia/ResgatarOcorrenciasAluno", p -> {
            JSONArray lista = new JSONArray();
            int codigo = codigoAluno(p, "CodigoAluno");
            for (JSONObject escola : s.itens("escolas")) {
                JSONArray ocorrencias = new JSONArray();
                for (JSONObject ocorrencia : s.itens("ocorrencias")) {
                    if (envolve(ocorrencia, codigo, 0) && ocorrencia.getInt("CodigoEscola") == escola.getInt("CodigoEscola")
                            && anoDaData(ocorrencia.getString("DataOcorrencia")).equals(p.texto("AnoLetivo").trim())) {
                        ocorrencias.put(new JSONObject()
                                .put("CodigoTipoOcorrencia", ocorrencia.getInt("CodigoTipoOcorrencia"))
                                .put("DescricaoTipoOcorrencia", nomeTipo(s, ocorrencia))
                                .put("DescricaoOcorrencia", ocorrencia.getString("DescricaoOcorrencia"))
                                .put("DataOcorrencia", ocorrencia.getString("DataOcorrencia")));
                    }
                }
                if (ocorrencias.length() > 0 && (p.inteiro("CodigoEscola") == 0 || p.inteiro("CodigoEscola") == escola.getInt("CodigoEscola"))) {
                    lista.put(new JSONObject()
                            .put("CodigoEscola", escola.getInt("CodigoEscola"))
                            .put("NomeEscola", escola.getString("NomeEscola"))
                            .put("listaOcorrencias", ocorrencias));
                }
            }
            return Resposta.json(lista);
        });

        // A teacher registers an occurrence; it is theirs whatever cpfProfessor the body says.
        s.registrar("POST", "Ocorrencia/CadastrarOcorrencia", p -> {
            JSONObject envio = (JSONObject) p.json();
            if (p.perfil != 4) {
                return Resposta.mensagem(404, "Somente professores registram ocorrências.");
            }
            JSONObject ocorrencia = new JSONObject()
                    .put("CodigoOcorrencia", proximoCodigo(s))
                    .put("DataOcorrencia", envio.getString("dataOcorrencia"))
                    .put("CpfProfessor", p.usuario.getString("NumeroCpf"));
            String erro = preencher(s, ocorrencia, envio);
            if (erro != null) {
                return Resposta.mensagem(404, erro);
            }
            s.lista("ocorrencias").put(ocorrencia);
            return Resposta.salvo();
        });

        // The teacher who registered it edits it: type, scope, text and students.
        s.registrar("PUT", "Ocorrencia", p -> {
            JSONObject envio = (JSONObject) p.json();
            JSONObject ocorrencia = s.item("ocorrencias", "CodigoOcorrencia", envio.optInt("codigoOcorrencia"));
            if (ocorrencia == null || !ocorrencia.getString("CpfProfessor").equals(p.usuario.getString("NumeroCpf"))) {
                return Resposta.mensagem(404, "Ocorrência não encontrada.");
            }
            JSONObject editada = new JSONObject(ocorrencia.toString());
            String erro = preencher(s, editada, envio);
            if (erro != null) {
                return Resposta.mensagem(404, erro);
            }
            for (String chave : new String[]{"CodigoEscola", "CodigoTipoOcorrencia", "CodigoAbrangencia", "DescricaoOcorrencia", "Alunos"}) {
                ocorrencia.put(chave, editada.get(chave));
            }
            return Resposta.salvo();
        });

        s.registrar("DELETE", "Ocorrencia", p -> {
            JSONObject ocorrencia = s.item("ocorrencias", "CodigoOcorrencia", p.inteiro("CodigoOcorrencia"));
            if (ocorrencia == null || !ocorrencia.getString("CpfProfessor").equals(p.usuario.getString("NumeroCpf"))) {
                return Resposta.mensagem(404, "Ocorrência não encontrada.");
            }
            s.remover("ocorrencias", ocorrencia);
            return Resposta.salvo();
        });
    }

    /** True when the class is of the year given, or when no year is given. */
    private static boolean doAno(JSONObject turma, String ano) throws JSONException {
        return turma != null && (ano.isEmpty() || String.valueOf(turma.getInt("AnoLetivo")).equals(ano.trim()));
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

    /**
     * A student's CPF: the one in "cpfAlunos" (keyed by student code), since the shared data's
     * student CPFs fail the app's check digits.
     */
    private static String cpf(ServidorSubstituto s, JSONObject aluno) throws JSONException {
        JSONObject cpfs = s.dados.optJSONObject("cpfAlunos");
        return cpfs == null ? aluno.getString("Cpf") : cpfs.optString(String.valueOf(aluno.getInt("CodigoAluno")), aluno.getString("Cpf"));
    }

    /** A student's enrolment in a class, or null. */
    private static JSONObject matricula(JSONObject aluno, int codigoTurma) throws JSONException {
        for (JSONObject matricula : ServidorSubstituto.objetos(aluno.getJSONArray("Matriculas"))) {
            if (matricula.getInt("CodigoTurma") == codigoTurma) {
                return matricula;
            }
        }
        return null;
    }

    /**
     * The student code of a parameter. The app sends a signed-in student's user id as their code,
     * so for the Aluno profile that id stands for the student's own code.
     */
    private static int codigoAluno(ServidorSubstituto.Pedido p, String nome) throws JSONException {
        int codigo = p.inteiro(nome);
        if (p.perfil == 6 && codigo == p.usuario.getInt("IdUsuario")) {
            return p.usuario.getInt("CodigoAluno");
        }
        return codigo;
    }

    /** The class matches the directorate, school, teaching type and class codes asked (0 or empty = any). */
    private static boolean naTurma(ServidorSubstituto s, JSONObject turma, ServidorSubstituto.Pedido p) throws JSONException {
        JSONObject escola = s.item("escolas", "CodigoEscola", turma.get("CodigoEscola"));
        return (p.inteiro("codigoDiretoria") == 0 || p.inteiro("codigoDiretoria") == escola.getInt("CodigoDiretoria"))
                && (p.inteiro("codigoEscola") == 0 || p.inteiro("codigoEscola") == turma.getInt("CodigoEscola"))
                && (p.inteiro("codigoTipoEnsino") == 0 || p.inteiro("codigoTipoEnsino") == turma.getInt("CodigoTipoEnsino"))
                && (p.inteiro("codigoTurma") == 0 || p.inteiro("codigoTurma") == turma.getInt("CodigoTurma"));
    }

    /** The RA asked: number, digit and UF. */
    private static boolean mesmoRa(JSONObject aluno, ServidorSubstituto.Pedido p) throws JSONException {
        return semZeros(aluno.getString("NumeroRa")).equals(semZeros(p.texto("ra")))
                && p.texto("digRa").equalsIgnoreCase(aluno.getString("DigitoRa"))
                && p.texto("ufRa").equalsIgnoreCase(aluno.getString("UfRa"));
    }

    /** The RG asked in the RA parameters: number, digit and UF (the students' RGs are of their RA's UF). */
    private static boolean mesmoRg(JSONObject aluno, ServidorSubstituto.Pedido p) throws JSONException {
        return semZeros(aluno.getString("Rg")).equals(semZeros(p.texto("ra")))
                && p.texto("digRa").equalsIgnoreCase(aluno.getString("DigitoRg"))
                && p.texto("ufRa").equalsIgnoreCase(aluno.getString("UfRa"));
    }

    private static String semZeros(String numero) {
        return numero.trim().replaceFirst("^0+", "");
    }

    /** Text contains the part asked, ignoring case and accents; an empty part always matches. */
    private static boolean contem(String texto, String parte) {
        return simples(texto).contains(simples(parte));
    }

    private static String simples(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /** The year of a date dd/MM/yyyy. */
    private static String anoDaData(String data) {
        return data.length() >= 10 ? data.substring(6, 10) : "";
    }

    /** The occurrence involves the student (in the class, when one is given). */
    private static boolean envolve(JSONObject ocorrencia, int codigoAluno, int codigoTurma) throws JSONException {
        for (JSONObject envolvido : ServidorSubstituto.objetos(ocorrencia.getJSONArray("Alunos"))) {
            if (envolvido.getInt("CodigoAluno") == codigoAluno && (codigoTurma == 0 || envolvido.getInt("CodigoTurma") == codigoTurma)) {
                return true;
            }
        }
        return false;
    }

    private static String nomeTipo(ServidorSubstituto s, JSONObject ocorrencia) throws JSONException {
        return s.item("tiposOcorrencia", "CodigoTipoOcorrencia", ocorrencia.get("CodigoTipoOcorrencia")).getString("NomeTipoOcorrencia");
    }

    private static String nomeProfessor(ServidorSubstituto s, JSONObject ocorrencia) throws JSONException {
        JSONObject professor = s.item("professores", "Cpf", ocorrencia.getString("CpfProfessor"));
        return professor == null ? "" : professor.getString("Nome");
    }

    private static int proximoCodigo(ServidorSubstituto s) throws JSONException {
        int codigo = 0;
        for (JSONObject ocorrencia : s.itens("ocorrencias")) {
            codigo = Math.max(codigo, ocorrencia.getInt("CodigoOcorrencia"));
        }
        return codigo + 1;
    }

    /**
     * Fills an occurrence from a sent body (school, type, scope, text, students with their
     * classes). Returns what is wrong with the body, or null.
     */
    private static String preencher(ServidorSubstituto s, JSONObject ocorrencia, JSONObject envio) throws JSONException {
        int escola = envio.optInt("codigoEscola");
        if (s.item("escolas", "CodigoEscola", escola) == null) {
            return "Escola não encontrada.";
        }
        if (s.item("tiposOcorrencia", "CodigoTipoOcorrencia", envio.optInt("codigoTipoOcorrencia")) == null) {
            return "Tipo de ocorrência não encontrado.";
        }
        if (s.item("abrangenciasOcorrencia", "Codigo", envio.optInt("codigoAbrangencia")) == null) {
            return "Abrangência não encontrada.";
        }
        if (envio.optString("descricaoOcorrencia").trim().isEmpty()) {
            return "Descrição não informada.";
        }
        JSONArray alunos = new JSONArray();
        JSONArray enviados = envio.optJSONArray("listaAluno");
        for (int i = 0; enviados != null && i < enviados.length(); i++) {
            JSONObject enviado = enviados.getJSONObject(i);
            JSONObject aluno = s.item("alunos", "CodigoAluno", enviado.optInt("CodigoAluno"));
            JSONObject turma = s.item("turmas", "CodigoTurma", enviado.optInt("codigoTurma"));
            if (aluno == null || turma == null || turma.getInt("CodigoEscola") != escola
                    || matricula(aluno, turma.getInt("CodigoTurma")) == null) {
                return "Aluno sem matrícula na turma informada.";
            }
            alunos.put(new JSONObject().put("CodigoAluno", aluno.getInt("CodigoAluno")).put("CodigoTurma", turma.getInt("CodigoTurma")));
        }
        if (alunos.length() == 0) {
            return "Nenhum aluno informado.";
        }
        ocorrencia.put("CodigoEscola", escola)
                .put("CodigoTipoOcorrencia", envio.optInt("codigoTipoOcorrencia"))
                .put("CodigoAbrangencia", envio.optInt("codigoAbrangencia"))
                .put("DescricaoOcorrencia", envio.getString("descricaoOcorrencia"))
                .put("Alunos", alunos);
        return null;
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
