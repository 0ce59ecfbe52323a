// Stand-in for the school office's web API, which can't be had here: not the real server.
// It answers the requests the app makes, computing each reply from the data files in
// stubs/dados/ and from what the app has saved since it started. Tests start it in-process;
// `main` starts it alone (see README).
package substituto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServidorSubstituto {

    public static final String TOKEN_EXPIRADO = "Token expirado ou não encontrado.";

    /** A request as the handlers see it. */
    public static class Pedido {
        public String metodo;
        public String caminho;
        public Map<String, String> parametros = new HashMap<>();
        public String corpo;
        /** The signed-in user's record and chosen profile code (0 before a choice). */
        public JSONObject usuario;
        public int perfil;

        public String texto(String nome) {
            String valor = parametros.get(nome.toLowerCase());
            return valor == null ? "" : valor;
        }

        public int inteiro(String nome) {
            String valor = texto(nome);
            return valor.isEmpty() ? 0 : Integer.parseInt(valor.trim());
        }

        public Object json() throws JSONException {
            String c = corpo.trim();
            return c.startsWith("[") ? new JSONArray(c) : new JSONObject(c);
        }
    }

    public static class Resposta {
        public int status;
        public String corpo;
        public byte[] binario;
        public String tipo = "application/json; charset=utf-8";

        public Resposta(int status, String corpo) {
            this.status = status;
            this.corpo = corpo;
        }

        public static Resposta json(Object json) {
            return new Resposta(200, json.toString());
        }

        public static Resposta mensagem(String mensagem) {
            return mensagem(200, mensagem);
        }

        public static Resposta mensagem(int status, String mensagem) {
            try {
                return new Resposta(status, new JSONObject().put("Message", mensagem).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public static Resposta salvo() {
            return new Resposta(204, null);
        }
    }

    public interface Rota {
        Resposta atender(Pedido pedido) throws Exception;
    }

    private static class Sessao {
        JSONObject usuario;
        int perfil;
        long criada;
    }

    private final HttpServer http;
    private final Map<String, Rota> rotas = new HashMap<>();
    private final Map<String, Rota> rotasSemToken = new HashMap<>();
    private final Map<String, Sessao> sessoes = new HashMap<>();
    /** The data, loaded from stubs/dados/ and changed by what the app saves. */
    public final JSONObject dados = new JSONObject();
    public final File pastaDados;
    /** How long a token lives, in milliseconds. */
    private long validadeToken;

    public ServidorSubstituto(int porta, File pastaDados) throws IOException, JSONException {
        this.pastaDados = pastaDados;
        reiniciar();
        RotasInicio.registrar(this);
        RotasFrequencia.registrar(this);
        RotasAvaliacao.registrar(this);
        RotasTurmas.registrar(this);
        RotasPlanejamento.registrar(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/webapi/", this::atender);
        http.start();
    }

    /** The base address that the app's setting `sed.url` takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/webapi/";
    }

    public void parar() {
        http.stop(0);
    }

    /** Loads the data files again and forgets every token and everything saved. */
    public void reiniciar() throws IOException, JSONException {
        synchronized (dados) {
            for (Iterator<String> chaves = dados.keys(); chaves.hasNext(); ) {
                chaves.next();
                chaves.remove();
            }
            File[] arquivos = pastaDados.listFiles((pasta, nome) -> nome.endsWith(".json"));
            Arrays.sort(arquivos);
            for (File arquivo : arquivos) {
                JSONObject parte = new JSONObject(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> chaves = parte.keys(); chaves.hasNext(); ) {
                    String chave = chaves.next();
                    dados.put(chave, parte.get(chave));
                }
            }
        }
        synchronized (sessoes) {
            sessoes.clear();
        }
        validadeToken = Long.getLong("substituto.validade", 60 * 60 * 1000L);
    }

    public void setValidadeToken(long milissegundos) {
        validadeToken = milissegundos;
    }

    /** Registers a handler for a method and a path below Api/ (case and a last "/" ignored). */
    public void registrar(String metodo, String caminho, Rota rota) {
        rotas.put(chave(metodo, caminho), rota);
    }

    public void registrarSemToken(String metodo, String caminho, Rota rota) {
        rotasSemToken.put(chave(metodo, caminho), rota);
    }

    private static String chave(String metodo, String caminho) {
        String c = caminho.toLowerCase();
        while (c.endsWith("/")) {
            c = c.substring(0, c.length() - 1);
        }
        return metodo + " " + c;
    }

    /** Issues a token for a user who signed in. */
    public String abrirSessao(JSONObject usuario) {
        Sessao sessao = new Sessao();
        sessao.usuario = usuario;
        sessao.criada = System.currentTimeMillis();
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (sessoes) {
            sessoes.put(token, sessao);
        }
        return token;
    }

    private Sessao sessao(String token) {
        synchronized (sessoes) {
            Sessao sessao = token == null ? null : sessoes.get(token);
            if (sessao != null && System.currentTimeMillis() - sessao.criada >= validadeToken) {
                sessoes.remove(token);
                sessao = null;
            }
            return sessao;
        }
    }

    /** Sets the profile of a session; false when the token is unknown or expired. */
    public boolean escolherPerfil(String token, int perfil) {
        Sessao sessao = sessao(token);
        if (sessao == null) {
            return false;
        }
        sessao.perfil = perfil;
        return true;
    }

    private void atender(HttpExchange troca) throws IOException {
        Resposta resposta;
        try {
            Pedido pedido = new Pedido();
            pedido.metodo = troca.getRequestMethod();
            pedido.caminho = troca.getRequestURI().getRawPath().substring("/webapi/Api/".length());
            String consulta = troca.getRequestURI().getRawQuery();
            if (consulta != null) {
                for (String par : consulta.split("&")) {
                    String[] partes = par.split("=", 2);
                    pedido.parametros.put(URLDecoder.decode(partes[0], "UTF-8").toLowerCase(),
                            partes.length > 1 ? URLDecoder.decode(partes[1], "UTF-8") : "");
                }
            }
            pedido.corpo = ler(troca.getRequestBody());
            String chave = chave(pedido.metodo, pedido.caminho);
            Rota rota = rotasSemToken.get(chave);
            if (rota == null) {
                rota = rotas.get(chave);
                String token = troca.getRequestHeaders().getFirst("Authorization");
                Sessao sessao = sessao(token);
                if (rota == null) {
                    resposta = Resposta.mensagem(404, "Recurso não encontrado.");
                } else if (sessao == null) {
                    resposta = Resposta.mensagem(400, TOKEN_EXPIRADO);
                } else {
                    pedido.usuario = sessao.usuario;
                    pedido.perfil = sessao.perfil;
                    synchronized (dados) {
                        resposta = rota.atender(pedido);
                    }
                }
            } else {
                synchronized (dados) {
                    resposta = rota.atender(pedido);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resposta = Resposta.mensagem(500, "Erro: " + e);
        }
        if (resposta.corpo == null && resposta.binario == null) {
            troca.sendResponseHeaders(resposta.status, -1);
        } else {
            byte[] bytes = resposta.binario != null ? resposta.binario : resposta.corpo.getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", resposta.tipo);
            troca.sendResponseHeaders(resposta.status, bytes.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(bytes);
            }
        }
        troca.close();
    }

    private static String ler(InputStream entrada) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        entrada.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    // ----- lookups the handlers share -----

    public JSONArray lista(String nome) throws JSONException {
        if (!dados.has(nome)) {
            dados.put(nome, new JSONArray());
        }
        return dados.getJSONArray(nome);
    }

    /** The objects of a data list, in order. */
    public List<JSONObject> itens(String nome) throws JSONException {
        return objetos(lista(nome));
    }

    public static List<JSONObject> objetos(JSONArray array) throws JSONException {
        List<JSONObject> itens = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            itens.add(array.getJSONObject(i));
        }
        return itens;
    }

    /** Takes an object out of a data list; false when it isn't there. */
    public boolean remover(String nome, JSONObject item) throws JSONException {
        JSONArray array = lista(nome);
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == item) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The item of a list whose field has the given value, or null. */
    public JSONObject item(String lista, String campo, Object valor) throws JSONException {
        for (JSONObject item : itens(lista)) {
            if (String.valueOf(item.opt(campo)).equals(String.valueOf(valor))) {
                return item;
            }
        }
        return null;
    }

    /** A class's own fields with its school, directorate and teaching type. */
    public JSONObject itemTurma(JSONObject turma) throws JSONException {
        JSONObject escola = item("escolas", "CodigoEscola", turma.get("CodigoEscola"));
        JSONObject diretoria = item("diretorias", "CodigoDiretoria", escola.get("CodigoDiretoria"));
        JSONObject tipo = item("tiposEnsino", "CodigoTipoEnsino", turma.get("CodigoTipoEnsino"));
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

    /** A teacher's class and subject (an attribution), with every field the class lists read. */
    public JSONObject itemAtribuicao(JSONObject atribuicao) throws JSONException {
        JSONObject disciplina = item("disciplinas", "CodigoDisciplina", atribuicao.get("CodigoDisciplina"));
        return itemTurma(item("turmas", "CodigoTurma", atribuicao.get("CodigoTurma")))
                .put("CodigoDisciplina", disciplina.getInt("CodigoDisciplina"))
                .put("NomeDisciplina", disciplina.getString("NomeDisciplina"))
                .put("CodigoSubturma", atribuicao.optInt("CodigoSubTurma"))
                .put("DescricaoSubTurma", atribuicao.optString("DescricaoSubTurma"));
    }

    /** Starts the stand-in alone: java substituto.ServidorSubstituto PORT [DATA FOLDER]. */
    public static void main(String[] args) throws IOException, JSONException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServidorSubstituto servidor = new ServidorSubstituto(porta, new File(args.length > 1 ? args[1] : "stubs/dados"));
        System.out.println("Servidor substituto em " + servidor.url() + " (sed.url)");
    }
}
