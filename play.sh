#!/usr/bin/env bash
# Builds the game and starts it in the MicroEmulator window at 240x320, with the game's server
# stand-in on 127.0.0.1 (port $PORT, 18080 unless set), which stops with the game.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -q -DskipTests package
java -cp target/test-classes server.HighscoreServer "$PORT" stubs/highscore.txt &
server=$!
trap 'kill $server 2>/dev/null' EXIT
{ cat target/cogwheels.jad; echo "Highscore-Host: 127.0.0.1:$PORT"; } > target/play.jad
java -cp "target/classes:target/test-classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --resizableDevice 240 320 --propertiesjad target/play.jad --appclassloader system Core.GMain
