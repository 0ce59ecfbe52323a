// Stand-in for the school office's web API (see ServidorSubstituto): sign-in, profile choice,
// home events, notifications and the student card.
package substituto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import substituto.ServidorSubstituto.Resposta;

class RotasInicio {

    static void registrar(final ServidorSubstituto s) {

        s.registrarSemToken("POST", "Login", p -> {
            JSONObject envio = (JSONObject) p.json();
            JSONObject usuario = s.item("usuarios", "user", envio.optString("user"));
            if (usuario == null || !usuario.getString("senha").equals(envio.optString("senha"))) {
                return Resposta.mensagem("Usuário ou senha inválidos.");
            }
            JSONObject retorno = new JSONObject();
            for (String chave : new String[]{"Nome", "IdUsuario", "NumeroCpf", "numeroRg", "digitoRg", "Perfis", "AnosLetivo"}) {
                retorno.put(chave, usuario.get(chave));
            }
            retorno.put("Token", s.abrirSessao(usuario));
            return Resposta.json(retorno);
        });

        s.registrarSemToken("GET", "Login/SelecionarPerfil", p -> {
            return s.escolherPerfil(p.texto("Token"), p.inteiro("perfilSelecionado"))
                    ? Resposta.salvo()
                    : Resposta.mensagem(400, ServidorSubstituto.TOKEN_EXPIRADO);
        });

        s.registrar("GET", "Home", p -> {
            int ano = p.usuario.getJSONArray("AnosLetivo").getInt(0);
            JSONArray eventos = new JSONArray();
            for (JSONObject evento : s.itens("eventos")) {
                if (evento.getInt("AnoLetivo") == ano) {
                    eventos.put(new JSONObject().put("DtEvento", evento.get("DtEvento")).put("NmEvento", evento.get("NmEvento")));
                }
            }
            return Resposta.json(new JSONObject().put("ListaEventos", eventos));
        });

        s.registrar("GET", "Notificacoes", p -> {
            JSONArray lista = new JSONArray();
            for (JSONObject n : s.itens("notificacoes")) {
                if (n.getInt("IdUsuario") == p.usuario.getInt("IdUsuario")
                        && String.valueOf(n.getInt("AnoLetivo")).equals(p.texto("AnoLetivo"))
                        && (p.texto("lido").isEmpty() || String.valueOf(n.getBoolean("Lida")).equals(p.texto("lido")))) {
                    lista.put(n);
                }
            }
            return Resposta.json(lista);
        });

        s.registrar("POST", "Notificacoes", p -> {
            JSONObject n = notificacao(s, p);
            if (n == null) {
                return Resposta.mensagem(404, "Notificação não encontrada.");
            }
            boolean lida = Boolean.parseBoolean(p.texto("Lido"));
            n.put("Lida", lida);
            n.put("DataVisualizacao", lida ? new SimpleDateFormat("dd/MM/yyyy").format(new Date()) : JSONObject.NULL);
            return Resposta.salvo();
        });

        s.registrar("DELETE", "Notificacoes", p -> {
            JSONObject n = notificacao(s, p);
            if (n == null) {
                return Resposta.mensagem(404, "Notificação não encontrada.");
            }
            s.remover("notificacoes", n);
            return Resposta.salvo();
        });

        s.registrarSemToken("GET", "Carteirinha", p -> {
            JSONObject carteira = s.item("carteirinhas", "QrCode", p.texto("qrCode"));
            if (carteira == null) {
                return Resposta.mensagem("Carteirinha não encontrada.");
            }
            JSONObject aluno = s.item("alunos", "CodigoAluno", carteira.get("CodigoAluno"));
            JSONArray matriculas = aluno.getJSONArray("Matriculas");
            JSONObject turma = s.item("turmas", "CodigoTurma", matriculas.getJSONObject(0).get("CodigoTurma"));
            JSONObject escola = s.item("escolas", "CodigoEscola", turma.get("CodigoEscola"));
            JSONObject diretoria = s.item("diretorias", "CodigoDiretoria", escola.get("CodigoDiretoria"));
            return Resposta.json(new JSONObject()
                    .put("NomeCompleto", aluno.get("NomeAluno"))
                    .put("RaAluno", aluno.getString("NumeroRa") + "-" + aluno.getString("DigitoRa"))
                    .put("NomeEscola", escola.get("NomeEscola"))
                    .put("NomeDiretoria", diretoria.get("NomeDiretoria"))
                    .put("DataValidade", carteira.get("DataValidade"))
                    .put("Foto", carteira.getBoolean("TemFoto") ? s.url() + "Api/Carteirinha/Foto?codigoAluno=" + aluno.get("CodigoAluno") : ""));
        });

        s.registrarSemToken("GET", "Carteirinha/Foto", p -> {
            JSONObject carteira = s.item("carteirinhas", "CodigoAluno", p.inteiro("codigoAluno"));
            if (carteira == null || !carteira.getBoolean("TemFoto")) {
                return new Resposta(404, null);
            }
            Resposta resposta = new Resposta(200, null);
            resposta.binario = Files.readAllBytes(new File(s.pastaDados, "foto.png").toPath());
            resposta.tipo = "image/png";
            return resposta;
        });
    }

    private static JSONObject notificacao(ServidorSubstituto s, ServidorSubstituto.Pedido p) throws JSONException {
        JSONObject n = s.item("notificacoes", "CodigoNotificacao", p.inteiro("CodigoNotificacao"));
        return n != null && n.getInt("IdUsuario") == p.usuario.getInt("IdUsuario") ? n : null;
    }
}
