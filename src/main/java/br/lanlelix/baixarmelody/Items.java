/*
 * Mutable holder for six strings (titulo, capa, audio, data, capaAutor, autor), read and written
 * through package-private getters and setters that perform no checks.
 */
package br.lanlelix.baixarmelody;

class Items {
    /**
     * Each field stays null until its setter runs, and each setter stores any value as given, null
     * and empty included.
     */
    private String titulo,
            capa,
            audio,
            data,
            capaAutor,
            autor;

    String getTitulo() {
        return titulo;
    }

    void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    String getCapa() {
        return capa;
    }

    void setCapa(String capa) {
        this.capa = capa;
    }

    String getAudio() {
        return audio;
    }

    void setAudio(String audio) {
        this.audio = audio;
    }

    String getData() {
        return data;
    }

    void setData(String data) {
        this.data = data;
    }

    String getCapaAutor() {
        return capaAutor;
    }

    void setCapaAutor(String capaAutor) {
        this.capaAutor = capaAutor;
    }

    String getAutor() {
        return autor;
    }

    void setAutor(String autor) {
        this.autor = autor;
    }
}
