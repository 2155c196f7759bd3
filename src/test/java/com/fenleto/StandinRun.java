package com.fenleto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Console;
import standin.StandinServer;

/** The plugin as the stand-in server loads it from plugin.yml, driven by console lines. */
final class StandinRun {
    private final File dataFolder;
    private final List<String> output = new ArrayList<>();
    private StandinServer server;
    private Console console;

    StandinRun(File dataFolder) throws ReflectiveOperationException {
        this.dataFolder = dataFolder;
        start();
    }

    void start() throws ReflectiveOperationException {
        server = new StandinServer(output::add);
        console = new Console(server, output::add);
        server.enable(dataFolder);
    }

    void restart() throws ReflectiveOperationException {
        server.disable();
        start();
    }

    FenleToPlugin plugin() { return (FenleToPlugin) server.plugin(); }
    StandinServer server() { return server; }

    /** Runs the lines and gives back what they printed, as one text. */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) console.run(line);
        return String.join("\n", output.subList(from, output.size()));
    }
}
