#!/bin/bash
# Trial build of the core cycle (branch core): compiles; Kotlin files that fail are left out
# for a further round (pending/zz-trial.txt, removed at the end; up to 16 rounds) so that javac still runs.
# Writes target/trial/kt-errors.txt, target/trial/java-errors.txt and per-file counts.
# The cycle's files (core/owners/*.txt and pending/core-written.txt) are off the lists meanwhile.
cd "$(dirname "$0")/.." || exit 1
# SEED=FILE: Kotlin files (src/main/java/... paths) to leave out from the first round on
[ -n "$SEED" ] && cp "$SEED" /tmp/seed.$$
mkdir -p target/trial; rm -rf target/trial/*; cp -r pending target/trial/pending-saved
cat core/owners/*.txt pending/core-written.txt 2>/dev/null | sort -u > target/trial/cycle.txt
for p in pending/*.txt; do grep -vxF -f target/trial/cycle.txt $p > target/trial/p.tmp || true; cp target/trial/p.tmp $p; done
: > pending/zz-trial.txt; [ -n "$SEED" ] && cp /tmp/seed.$$ pending/zz-trial.txt && rm -f /tmp/seed.$$
SLOT=; [ -x /work/bin/mvnslot ] && SLOT=/work/bin/mvnslot
for round in $(seq 1 16); do
  MAVEN_OPTS=${MAVEN_OPTS:--Xmx4g} $SLOT mvn -o -q compile > target/trial/log$round.txt 2>&1
  rc=$?
  grep -E "^\[.*ERROR.*\] file://.*\.kt:" target/trial/log$round.txt | sed -E 's/\x1b\[[0-9;]*m//g; s|.*src-main/|src-main/|' | sort -u > target/trial/kt$round.txt
  [ -s target/trial/kt$round.txt ] || break
  sed "s/^/round$round: /" target/trial/kt$round.txt >> target/trial/kt-errors.txt
  sed -E 's|^src-main/([^:]*):.*|\1|' target/trial/kt$round.txt | sort -u | while read f; do
    if [ -f src/main/java/$f ]; then echo src/main/java/$f; elif [ -f stubs/$f ]; then echo "STUB $f" >&2; fi
  done >> pending/zz-trial.txt
done
sed -E 's/\x1b\[[0-9;]*m//g' target/trial/log$round.txt | sed '/Failed to execute goal/,$d' | grep -A2 -E "src-main/.*\.java:\[[0-9]+,[0-9]+\]" | sed 's|.*src-main/||' > target/trial/java-errors.txt
cp pending/zz-trial.txt target/trial/kt-left-out.txt; rm -f pending/zz-trial.txt
rm -rf pending; cp -r target/trial/pending-saved pending
echo "rc=$rc rounds=$round kt-files-left-out=$(wc -l < target/trial/kt-left-out.txt) kt-errors(round1)=$(grep -c '^round1:' target/trial/kt-errors.txt) java-errors=$(grep -cE '^[^ ]+\.java:\[' target/trial/java-errors.txt)"
grep -oE '^[^ ]+\.java' target/trial/java-errors.txt | sort | uniq -c | sort -rn > target/trial/java-per-file.txt
grep -oE '^round1: src-main/[^:]+' target/trial/kt-errors.txt | sort | uniq -c | sort -rn > target/trial/kt-per-file.txt
