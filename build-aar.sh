#!/usr/bin/env bash
# Maven puts no AAR on a classpath: this unzips each AAR's classes.jar (copied to target/aar by the
# pom) into target/classes and compiles an R class per AAR from its R.txt, each id unique.
set -e
cd target
rm -rf x rgen && mkdir -p classes rgen
for a in aar/*.aar; do
    d=x/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    [ -s "$d/R.txt" ] || continue
    echo "package $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    cat "$d/R.txt"
done | awk -v n=$((0x7e000001)) '
function flush() {
    if (!p) return
    dir = "rgen/" p; gsub(/\./, "/", dir); system("mkdir -p " dir)
    f = dir "/R.java"
    print "package " p ";\npublic final class R {" > f
    for (t in body) print "public static final class " t " {\n" body[t] "}" > f
    print "}" > f; close(f); delete body
}
$1 == "package" { flush(); p = $2; next }
$1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); body[$2] = body[$2] "public static int[] " $3 " = " v ";\n"; next }
$2 == "styleable" { body[$2] = body[$2] "public static int " $3 " = " $4 ";\n"; next }
{ k = $2 " " $3; if (!(k in id)) id[k] = n++; body[$2] = body[$2] "public static int " $3 " = " id[k] ";\n" }
END { flush() }'
javac -nowarn -d classes $(find rgen -name R.java)
