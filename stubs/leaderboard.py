#!/usr/bin/env python3
"""Stand-in for the game's leaderboard server, which is not part of this project.

Keeps the scores in memory for as long as it runs.
  GET  /scores                      the table, one "name score" line per row, best first
  POST /scores  name=...&score=...  stores one score (form encoded)
Usage: python3 stubs/leaderboard.py [port]   (default 8765, on 127.0.0.1 only)
"""
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

scores = []


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, text=""):
        body = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.split("?")[0] != "/scores":
            return self.reply(404)
        table = sorted(scores, key=lambda row: -row[1])
        self.reply(200, "".join("%s %d\n" % row for row in table))

    def do_POST(self):
        if self.path.split("?")[0] != "/scores":
            return self.reply(404)
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        try:
            scores.append((form["name"][0], int(form["score"][0])))
        except (KeyError, ValueError):
            return self.reply(400, "name and score wanted\n")
        self.reply(200, "stored\n")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
