#!/usr/bin/env bash
# Builds the game and starts it in the MicroEmulator window at 240x320.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package
exec java -cp "target/classes:target/test-classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --resizableDevice 240 320 --propertiesjad target/cogwheels.jad --appclassloader system Core.GMain
