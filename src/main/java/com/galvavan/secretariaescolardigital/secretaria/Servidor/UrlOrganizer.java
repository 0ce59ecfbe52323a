/*
 * Turns a short request key into a full endpoint URL by appending a fixed path to the base
 * address. The keys are compared in turn in one chain of conditional expressions, and the first
 * exact match wins. A key that matches nothing yields null. ThreadVida, for instance, passes
 * "DetalheAlunoOcorrencia" and gets the base followed by "Api/Ocorrencia/".
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

/**
 * Has only static members; the base address is read once, when the class is loaded.
 */
public class UrlOrganizer {

    /**
     * Every result starts with this base, read from the system property "sed.url". It ends in "/",
     * so the paths below do not start with one.
     */
    private static String url = System.getProperty("sed.url", "https://sed.educacao.sp.gov.br/webapi/");

    /**
     * `requisicao` must not be null, since `equals` is called on it. Matching is case-sensitive,
     * so "login" returns null while "Login" returns base + "Api/Login/".
     */
    public static String requisitarUrl(String requisicao) {

        // Some paths end in "/" and others do not: "Escola" gives base + "Api/Escola", while
        // "Diretoria" gives base + "Api/Diretoria/ComboDiretoria/". Callers that append segments
        // must allow for this. Adding a key means adding one more `equals` test before the final
        // null.
        return  (requisicao.equals("Login") ?
                        url + "Api/Login/" : requisicao.equals("TurmasParcial") ?
                        url + "Api/Frequencia/TurmasParcial/" : requisicao.equals("Professor") ?
                        url + "Api/turma/professor/" : requisicao.equals("SelecionaOcorrencia") ?
                        url + "Api/ocorrencia/SelecionaOcorrencia/" : requisicao.equals("OcorrenciasAluno") ?
                        url + "Api/ocorrencia/OcorrenciasAluno/" : requisicao.equals("ResgatarOcorrenciasAluno") ?
                        url + "Api/Ocorrencia/ResgatarOcorrenciasAluno/" : requisicao.equals("DadosDoAluno") ?
                        url + "Api/Alunos/DadosDoAluno/" : requisicao.equals("SubDisc") ?
                        url + "Api/turma/CarregaSubTurmaDisciplina/" : requisicao.equals("ComboDisc") ?
                        url + "Api/Disciplina/ComboDisciplinaFrequencia/" : requisicao.equals("Turma") ?
                        url + "Api/turma/CarregaCombo/" : requisicao.equals("Tipo") ?
                        url + "Api/TipoEnsino/" : requisicao.equals("Escola") ?
                        url + "Api/Escola" : requisicao.equals("Diretoria") ?
                        url + "Api/Diretoria/ComboDiretoria/" : requisicao.equals("TurmaAvaliacao") ?
                        url + "Api/Turma/TurmaAvaliacao/" : requisicao.equals("HorarioProfessor") ?
                        url + "Api/GradeAula/" : requisicao.equals("HorarioGoe") ?
                        url + "Api/GradeAula/Escola/" : requisicao.equals("ResgatarTurmasGrid") ?
                        url + "Api/Turma/ResgatarTurmasGrid/" : requisicao.equals("ConsultaResponsavel") ?
                        url + "Api/Frequencia/ListaConsultaResponsavel/" : requisicao.equals("DadosAluno") ?
                        url + "Api/Alunos/ObterMeusDados/" : requisicao.equals("TurmasAluno") ?
                        url + "Api/Alunos/TurmaAluno" : requisicao.equals("HorarioTurmas") ?
                        url + "Api/GradeAula/GetGradeAulaAluno" : requisicao.equals("SelecaoPerfil") ?
                        url + "Api/Login/SelecionarPerfil/" : requisicao.equals("SelecaoTurma") ?
                        url + "Api/Turma/" : requisicao.equals("Alunos") ?
                        url + "Api/Alunos/" : requisicao.equals("TurmaFrequencia") ?
                        url + "Api/Frequencia/TurmasFrequencia" : requisicao.equals("DetalheAluno") ?
                        url + "Api/Alunos/ObterParentes/" : requisicao.equals("DetalheAlunoFrequencia") ?
                        url + "Api/Frequencia/" : requisicao.equals("DetalheAlunoAvaliacao") ?
                        url + "Api/Avaliacao/" : requisicao.equals("DetalheAlunoOcorrencia") ?
                        url + "Api/Ocorrencia/" : requisicao.equals("Atividade") ?
                        url + "Api/Atividade" : requisicao.equals("CadConsAvaliacao") ?
                        url + "Api/Avaliacao" : requisicao.equals("CadFrequencia") ?
                        url + "Api/Frequencia/ListaAlunos" : requisicao.equals("ConsFrequenciaAno") ?
                        url + "Api/Frequencia/ListaAlunosConsulta" : requisicao.equals("CadFrequenciaSalvar") ?
                        url + "Api/Frequencia" : requisicao.equals("ConsFrequenciaDia") ?
                        url + "Api/Frequencia/ListaAlunosDiario" : requisicao.equals("Notificacoes") ?
                        url + "Api/Notificacoes" : requisicao.equals("Eventos") ?
                        url + "Api/Home" : requisicao.equals("Carteira") ?
                        url + "Api/Carteirinha" : requisicao.equals("CadFechamento") ?
                        url + "Api/fechamento/Lancamento" : requisicao.equals("CadFechamentoSalvar") ?
                        url + "Api/fechamento" : requisicao.equals("CadFechamentoAtividades") ?
                        url + "Api/fechamento/SelecionaAtividade" : requisicao.equals("CadFechamentoMembrosBanca") ?
                        url + "Api/fechamento/SelecionaMembrosConselheiros" : requisicao.equals("EscolasOcorrencia") ?
                        url + "Api/Diretoria" : null);

    }
}
