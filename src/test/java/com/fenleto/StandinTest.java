package com.fenleto;

import com.fenleto.data.PlayerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinPlayer;
import standin.StandinServer;

/** The plugin as the stand-in server loads it from plugin.yml, with Alex, Bob and the operator Admin online. */
abstract class StandinTest {
    @TempDir
    File dir;
    /**
     * Every line printed by the server and console, kept across restarts. run() returns only the
     * part its own lines added.
     */
    private final List<String> output = new ArrayList<>();
    StandinServer server;
    private Console console;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        enable();
        // Admin joins with op, so the fixture has one operator and two plain players.
        run("join Alex", "join Bob", "join Admin op");
    }

    private void enable() throws ReflectiveOperationException {
        server = new StandinServer(output::add);
        console = new Console(server, output::add);
        server.enable(dir);
    }

    /** Disables the plugin and starts a new server on the same data folder, with nobody online. */
    void restart() throws ReflectiveOperationException {
        server.disable();
        enable();
    }

    FenleToPlugin plugin() { return (FenleToPlugin) server.plugin(); }
    PlayerData data(String name) { return plugin().playerDataManager().get(StandinPlayer.offlineId(name)); }

    /** Runs the console lines and gives back what they printed, as one text. */
    String run(String... lines) {
        // The output size before running marks where this call's lines begin, so earlier text is
        // never returned.
        int from = output.size();
        for (String line : lines) console.run(line);
        return String.join("\n", output.subList(from, output.size()));
    }
}
