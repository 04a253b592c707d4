#!/bin/sh
# Builds the robots and starts Robocode on a battle file, the robots loaded from target/classes:
#   ./robocode.sh battles/viper-vs-manta.battle -nodisplay    headless, prints the result table
#   ./robocode.sh battles/viper-vs-manta.battle               in the Robocode window
set -e
mkdir -p target/robocode
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
exec java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens=java.desktop/sun.awt=ALL-UNNAMED -DROBOTPATH=target/classes \
	-DWORKINGDIRECTORY=target/robocode -cp "$(cat target/classpath.txt)" robocode.Robocode -battle "$@"
